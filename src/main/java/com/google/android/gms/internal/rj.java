package com.google.android.gms.internal;

/** One round over a shared rh; each call rewrites that state in place. */
interface rj {
    /**
     * The tests expect input and output to come back unchanged.
     */
    void a(byte[] input, byte[] output);
}
