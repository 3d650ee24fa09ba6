/*
 * Checks CommonFunc's static helpers against fixed inputs: combination counts, rounding to two
 * decimals, listing every k-element combination, comparing version strings, converting full-width
 * to half-width characters, alpha colour math, and filling an array with random distinct sorted
 * values in a range.
 */
package com.pelvotra.superlive10.banner;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.pelvotra.superlive10.banner.CommonFunc.*;
import static org.junit.Assert.*;

public class CommonFuncTest {

    @Test
    public void combinations() {
        // 5 choose 2 = 5·4/2 = 10, and 10 choose 7 = 10 choose 3 = 120.
        assertEquals(10, getCombinationNum(5, 2));
        assertEquals(120, getCombinationNum(10, 7));
        assertEquals(1, getCombinationNum(5, 0));
        assertEquals(1, getCombinationNum(5, 5));
        // A k larger than n, a negative k, and n = 0 all give 0 from getCombinationNum, while
        // getCombinationNumEx gives 1 for 0 choose 0.
        assertEquals(0, getCombinationNum(3, 5));
        assertEquals(0, getCombinationNum(5, -1));
        assertEquals(0, getCombinationNum(0, 0));
        assertEquals(1, getCombinationNumEx(0, 0));
    }

    @Test
    public void roundsToTwoDecimalsWithHalfToEven() {
        // 2.375 and 2.125 are exactly representable halves, and they go to the even last digit: 8
        // and 2.
        assertEquals(2.38, siSheliuRuwu(2.375), 0);
        assertEquals(2.38, siSheliuRuwu(2.385), 0);
        assertEquals(2.12, siSheliuRuwu(2.125), 0);
        assertEquals(2.13, siSheliuRuwu(2.126), 0);
        assertEquals(2.12, siSheliuRuwu(2.1251), 0);
        // Rounding 2.996 carries into the units digit and gives 3.0.
        assertEquals(3.0, siSheliuRuwu(2.996), 0);
        // two decimals already, though 100 times them falls just below a whole number
        assertEquals(0.29, siSheliuRuwu(0.29), 0);
        assertEquals(4.35, siSheliuRuwu(4.35), 0);
    }

    @Test
    public void splitComposeToSingleListsEveryCombinationOnce() {
        List<Object> out = new ArrayList<>();
        // 4 choose 2 = 6 pairs. The next assertion fixes their order, grouped by the larger
        // element: the pair ending in 2, then those ending in 3, then those ending in 4.
        assertEquals(6, splitComposeToSingle(Arrays.asList(1, 2, 3, 4), 2, out));
        assertEquals(Arrays.asList(Arrays.asList(1, 2), Arrays.asList(1, 3), Arrays.asList(2, 3),
                Arrays.asList(1, 4), Arrays.asList(2, 4), Arrays.asList(3, 4)), out);
        List<Object> five = new ArrayList<>();
        assertEquals(10, splitComposeToSingle(Arrays.asList(1, 2, 3, 4, 5), 3, five));
        List<Object> none = new ArrayList<>();
        // Asking for more items than the list has, an empty list, and a 51-element list each
        // return 0, and none of these calls adds anything to out.
        assertEquals(0, splitComposeToSingle(Arrays.asList(1, 2), 3, none));
        assertEquals(0, splitComposeToSingle(new ArrayList<>(), 1, none));
        assertEquals(0, splitComposeToSingle(Arrays.asList(new Integer[51]), 1, none));
        assertEquals(0, none.size());
    }

    @Test
    public void versionsCompareByNumberThenLength() {
        assertEquals(0, versionCompare("1.2.3", "1.2.3"));
        // Parts compare as numbers, so 10 > 9 even though "1.10" sorts lower as text. When the
        // shared parts are equal, the longer string counts as larger, so "1.2" < "1.2.0".
        assertEquals(1, versionCompare("1.10", "1.9"));
        assertEquals(-1, versionCompare("1.2.9", "1.3"));
        assertEquals(-1, versionCompare("1.2", "1.2.0"));
        try {
            versionCompare("1.a", "1.2");
            fail();
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void toDbcTurnsFullWidthIntoHalfWidth() {
        // Full-width letters, digits and punctuation, and the ideographic space U+3000, map to
        // their ASCII forms.
        assertEquals("ABC 123!~", ToDBC("ＡＢＣ\u3000１２３！～"));
        // U+FF00 and U+FF5F lie just outside the converted range. They stay unchanged, as do CJK
        // and ASCII characters.
        assertEquals("\uFF00\uFF5F中a", ToDBC("\uFF00\uFF5F中a"));
    }

    @Test
    public void colours() {
        // An alpha of 0xFF times 0.5 is 127.5, which truncates to 0x7F. The RGB bits stay the
        // same.
        assertEquals(0x7F112233, getAlphaColor(0xFF112233, 0.5f));
        assertEquals(0xFF112233, getNoAlphaColor(0x00112233));
    }

    @Test
    public void roundCodeGivesDistinctSortedValuesInRange() {
        int[] code = new int[5];
        // Twenty random fills; each must give five values in 3..9, strictly increasing and
        // therefore distinct.
        for (int n = 0; n < 20; n++) {
            getRoundCode(code, 3, 9);
            for (int i = 0; i < 5; i++) assertTrue(code[i] >= 3 && code[i] <= 9 && (i == 0 || code[i - 1] < code[i]));
        }
        int[] full = new int[4];
        // Four values from the range 1..4 leave only one possible answer, so an exact array can be
        // asserted.
        getRoundCode(full, 1, 4);
        assertArrayEquals(new int[]{1, 2, 3, 4}, full);
    }
}
