package common;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Spells an amount as a check shows it: the whole part in upper-case words and the cents as a fraction.
 */
public class NumberToWordsConverter {

    private static final String[] ONES = { "ZERO", "ONE", "TWO", "THREE", "FOUR", "FIVE", "SIX", "SEVEN", "EIGHT",
            "NINE", "TEN", "ELEVEN", "TWELVE", "THIRTEEN", "FOURTEEN", "FIFTEEN", "SIXTEEN", "SEVENTEEN", "EIGHTEEN",
            "NINETEEN" };
    private static final String[] TENS = { "", "", "TWENTY", "THIRTY", "FORTY", "FIFTY", "SIXTY", "SEVENTY", "EIGHTY",
            "NINETY" };
    private static final String[] GROUPS = { "", " THOUSAND", " MILLION", " BILLION" };

    // For example 1234.56 gives "ONE THOUSAND TWO HUNDRED THIRTY-FOUR AND 56/100". The amount is
    // rounded to cents first; amounts below zero or of a trillion and more are refused.
    public static String convert(Double amount) {
        BigDecimal cents = BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).movePointRight(2);
        if (cents.signum() < 0 || cents.compareTo(BigDecimal.valueOf(100_000_000_000_000L)) >= 0) {
            throw new IllegalArgumentException("Amount out of range: " + amount);
        }
        long whole = cents.longValue() / 100;
        StringBuilder words = new StringBuilder();
        for (int group = GROUPS.length - 1; group >= 0; group--) {
            int part = (int) (whole / (long) Math.pow(1000, group) % 1000);
            if (part > 0) {
                words.append(words.length() > 0 ? " " : "").append(hundreds(part)).append(GROUPS[group]);
            }
        }
        return (whole == 0 ? ONES[0] : words) + String.format(" AND %02d/100", cents.longValue() % 100);
    }

    // The words of a number from 1 to 999.
    private static String hundreds(int number) {
        StringBuilder words = new StringBuilder();
        if (number >= 100) {
            words.append(ONES[number / 100]).append(" HUNDRED");
            number %= 100;
        }
        if (number > 0) {
            words.append(words.length() > 0 ? " " : "");
            if (number < 20) {
                words.append(ONES[number]);
            } else {
                words.append(TENS[number / 10]).append(number % 10 > 0 ? "-" + ONES[number % 10] : "");
            }
        }
        return words.toString();
    }
}
