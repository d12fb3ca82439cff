/*
 * Seeds every rh field from a fixed Random seed through reflection, runs each of the four rounds
 * on that state, and compares the result with per-round field relations and recorded checksums. A
 * second test mixes the bits of two seeded states under a mask and checks that a round's output on
 * the mix equals the same mix of its outputs.
 */
package com.google.android.gms.internal;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.function.Consumer;
import java.util.function.Function;
import org.junit.jupiter.api.Test;

class RoundsTest {
    /**
     * Sorted by name because getDeclaredFields returns fields in no fixed order; seeding, values
     * and checksum all walk this one order.
     */
    private static final Field[] FIELDS = fields();

    private static Field[] fields() {
        Field[] all = rh.class.getDeclaredFields();
        Arrays.sort(all, Comparator.comparing(Field::getName));
        for (Field f : all) {
            f.setAccessible(true);
        }
        return all;
    }

    private static rh seeded(long seed) throws IllegalAccessException {
        // A fixed seed makes each field's starting value repeatable, so the expected checksums
        // stay valid only while the sorted field list is unchanged.
        Random random = new Random(seed);
        rh state = new rh();
        for (Field f : FIELDS) {
            f.setLong(state, random.nextLong());
        }
        return state;
    }

    private static long[] values(rh state) throws IllegalAccessException {
        long[] values = new long[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            values[i] = FIELDS[i].getLong(state);
        }
        return values;
    }

    private static long checksum(rh state) throws IllegalAccessException {
        long sum = 0;
        for (long v : values(state)) {
            // Folds the sorted values as a base-31 polynomial, letting overflow wrap; for values
            // {1, 2} the sum is 1 * 31 + 2 = 33.
            sum = sum * 31 + v;
        }
        return sum;
    }

    /**
     * Runs a round twice on one seeded state, as the rounds are meant to be chained, and checks
     * after each call the relations its comments give and the state recorded from the first commit.
     */
    private static void runTwice(Function<rh, rj> make, Consumer<rh> relations, long... expected)
            throws IllegalAccessException {
        rh state = seeded(1);
        rj round = make.apply(state);
        byte[] input = {1, 2, 3};
        byte[] output = {4, 5, 6};
        // Each expected checksum adds one call, so two checksums make the round run a second time
        // on its own output.
        for (long sum : expected) {
            round.a(input, output);
            relations.accept(state);
            assertEquals(sum, checksum(state));
        }
        // The round must leave both byte arrays exactly as they were passed in.
        assertArrayEquals(new byte[] {1, 2, 3}, input);
        assertArrayEquals(new byte[] {4, 5, 6}, output);
    }

    @Test
    void ryRound() throws IllegalAccessException {
        runTwice(ry::new, s -> {
            assertEquals(s.N & ~s.F, s.bt);
            assertEquals(s.N & ~s.F, s.bv);
            assertEquals(s.N & s.F, s.bo);
            assertEquals(s.N & s.F, s.W);
            assertEquals(s.F ^ s.N, s.aN);
            assertEquals((s.c | s.bk) ^ s.aT, s.ap);
        }, 3183032282270631778L, -8235876427178738515L);
    }

    @Test
    void sbRound() throws IllegalAccessException {
        runTwice(sb::new, s -> {
            assertEquals(s.G & s.a, s.ap);
            assertEquals(s.a ^ s.G, s.aU);
            assertEquals(s.R ^ ((s.aU ^ s.q) & s.i), s.bD);
        }, 1349184497848178216L, -5456747959284051201L);
    }

    @Test
    void scRound() throws IllegalAccessException {
        runTwice(sc::new, s -> {
            assertEquals((s.ay | (s.bZ ^ (s.y & ~s.aI))) ^ s.s, s.aD);
            assertEquals(s.ce ^ ((s.aR | s.bF) & s.bT), s.W);
        }, -1370292081884045277L, -6241675591818461906L);
    }

    @Test
    void sdRound() throws IllegalAccessException {
        runTwice(sd::new, s -> {
            assertEquals((s.A & ~s.cz) ^ s.e, s.cv);
            assertEquals(s.Q & ~((s.A & s.Y) ^ s.cE), s.bI);
            assertEquals(((s.Q & ~(s.A & s.e)) ^ s.at) & ~s.bu, s.cs);
        }, -7627511462974064532L, -4746009064068248145L);
    }

    /** All four rounds use only AND, OR, XOR and NOT, so each bit lane runs on its own. */
    @Test
    void bitLanesAreIndependent() throws IllegalAccessException {
        // Mask bits set to 1 pick x's lanes in the mixed state; bits set to 0 pick y's.
        long mask = 0x0123456789ABCDEFL;
        List<Function<rh, rj>> rounds = List.of(ry::new, sb::new, sc::new, sd::new);
        for (Function<rh, rj> make : rounds) {
            rh x = seeded(2);
            rh y = seeded(3);
            rh mixed = new rh();
            for (Field f : FIELDS) {
                f.setLong(mixed, (f.getLong(x) & mask) | (f.getLong(y) & ~mask));
            }
            for (rh state : List.of(x, y, mixed)) {
                // Empty arrays are passed, since only the rh fields are compared afterwards.
                make.apply(state).a(new byte[0], new byte[0]);
            }
            long[] afterX = values(x);
            long[] afterY = values(y);
            long[] expected = new long[afterX.length];
            for (int i = 0; i < afterX.length; i++) {
                // A carry from addition or a shift would move bits across lanes, making mixed
                // differ from this expected array.
                expected[i] = (afterX[i] & mask) | (afterY[i] & ~mask);
            }
            assertArrayEquals(expected, values(mixed));
        }
    }
}
