package com.google.android.gms.internal;

/** Runs each of the four rounds once, in turn, on one shared state and prints a few fields. */
public final class Example {
    public static void main(String[] args) {
        rh state = new rh();
        state.a = 0x0123456789ABCDEFL;
        state.F = 0x00FF00FF00FF00FFL;
        state.N = 0x0F0F0F0F0F0F0F0FL;
        state.G = 0x3333333333333333L;
        state.A = 0x5555555555555555L;
        // -1L sets every bit of Q; fields not set here stay zero.
        state.Q = -1L;
        byte[] input = new byte[16];
        byte[] output = new byte[16];
        // All four rounds share one state, so each starts from what the previous left.
        rj[] rounds = {new ry(state), new sb(state), new sc(state), new sd(state)};
        for (rj round : rounds) {
            round.a(input, output);
            System.out.printf("%s: N=%016x ap=%016x aD=%016x cv=%016x%n",
                round.getClass().getSimpleName(), state.N, state.ap, state.aD, state.cv);
        }
    }
}
