/*
 * Checks that NumberToWordsConverter.convert spells the whole part of an amount in upper-case
 * words, hyphenating tens and units, and writes the cents as a two-digit fraction over 100.
 */
package common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumberToWordsConverterTest {

    @Test
    public void spellsTheWholePartAndWritesCentsAsAFraction() {
        assertEquals("ZERO AND 05/100", NumberToWordsConverter.convert(0.05));
        assertEquals("THIRTEEN AND 00/100", NumberToWordsConverter.convert(13.0));
        assertEquals("ONE THOUSAND TWO HUNDRED THIRTY-FOUR AND 56/100", NumberToWordsConverter.convert(1234.56));
        assertEquals("TWO MILLION FIFTEEN THOUSAND NINETY AND 10/100", NumberToWordsConverter.convert(2015090.1));
    }
}
