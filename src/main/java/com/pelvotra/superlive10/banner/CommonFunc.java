/*
 * Collects stateless static helpers: resource lookup, counting and listing combinations,
 * two-decimal rounding, random draws of distinct numbers, version comparison, number formatting,
 * MD5 file hashing, full-width to half-width text conversion and ARGB alpha handling.
 * getGroupRoundCode builds on getRoundCode, fileMD5 on byteArrayToHex, and getCombinationNumEx on
 * getCombinationNum.
 */
package com.pelvotra.superlive10.banner;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class CommonFunc {
    /**
     * Used only as the read buffer size in fileMD5 (256 KiB); files of any length are hashed in
     * chunks of this size.
     */
    private static final int MAX_FILE_SIZE_MD5 = 262144;

    /**
     * Looks the name up in this app's own resources; an exception is printed and yields 0, the
     * same value getIdentifier returns when nothing matches.
     */
    public static final int getResourceId(Context context, String name, String defType) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getResourcesForApplication(context.getPackageName()).getIdentifier(name, defType, context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Multiplies the top terms of sumNum! and divides by the factorial of the smaller of selNum
     * and sumNum-selNum. For C(5,2), othMax 3 exceeds 2, so topMin becomes 4, the product is
     * 5*4=20, and 20/2=10. Each division is exact because a product of consecutive integers is
     * divisible by the remaining factorial.
     */
    public static final long getCombinationNum(long sumNum, long selNum) {
        if (sumNum <= 0 || selNum < 0 || sumNum < selNum) {
            return 0L;
        }
        if (selNum == sumNum || selNum == 0) {
            return 1L;
        }
        long topMin = selNum + 1;
        long othMax = sumNum - selNum;
        if (selNum == 1 || othMax == 1) {
            return sumNum;
        }
        if (othMax > selNum) {
            topMin = othMax + 1;
        } else {
            selNum = othMax;
        }
        long numerator = 1;
        for (long i = sumNum; i >= topMin; i--) {
            numerator *= i;
        }
        for (long i = selNum; i > 1; i--) {
            numerator /= i;
        }
        return numerator;
    }

    public static final long getCombinationNumEx(long sumNum, long selNum) {
        // Differs from getCombinationNum only by counting C(0,0) as 1, which the base method
        // rejects because sumNum is not positive.
        if (sumNum == 0 && selNum == 0) {
            return 1L;
        }
        return getCombinationNum(sumNum, selNum);
    }

    // Rounds to two decimals; an exact half rounds towards an even second decimal.
    public static final double siSheliuRuwu(double value) {
        // Works from the first three decimals. For example, 1.375 gives a=1, fraction 375, b=300,
        // c=7 and d=5; c is odd, so it rises to 8 and the result is 1 + 380/1000 = 1.38.
        long a = (long) value;
        int fraction = (int) ((1000.0d * value) - (1000L * a));
        int b = fraction / 100 * 100;
        int rest = fraction - b;
        int c = rest / 10;
        int d = rest - c * 10;
        double r;
        if ((d == 5 && c % 2 > 0) || d > 5) {
            c++;
            r = a + (b + c * 10) / 1000.0d;
        } else {
            r = a + (b + c * 10) / 1000.0d;
        }
        return r;
    }

    // Adds every selNum-element combination of sumNum to retList and returns the list's size.
    public static final int splitComposeToSingle(List sumNum, int selNum, List retList) {
        int sumSize = sumNum.size();
        // The 50 cap matches the fixed length of the selection mask tag.
        if (sumSize < 1 || sumSize > 50 || selNum > sumSize) {
            return 0;
        }
        List temp = new ArrayList();
        boolean[] tag = new boolean[50];
        int i = 0;
        while (i < selNum) {
            temp.add(sumNum.get(i));
            tag[i] = true;
            i++;
        }
        retList.add(temp);
        if (selNum == sumSize) {
            return retList.size();
        }
        boolean bOk = false;
        int found = 0;
        // Each pass finds the first selected slot (found) and the first selected slot followed by
        // an unselected one. It moves that slot right and packs the selected slots before it to
        // the start of the mask. With [a,b,c] and selNum 2, mask 110 becomes 101, giving [a,c],
        // then 011, giving [b,c]; there found equals i2 and i2+1 equals 3-2, so the loop stops.
        while (!bOk) {
            boolean moved = false;
            boolean find = false;
            for (int i2 = 0; i2 < sumSize; i2++) {
                if (!find && tag[i2]) {
                    found = i2;
                    find = true;
                }
                if (tag[i2] && !tag[i2 + 1]) {
                    tag[i2] = false;
                    tag[i2 + 1] = true;
                    for (int j = 0; j < i2 - found; j++) {
                        tag[j] = tag[found + j];
                    }
                    for (int j = i2 - found; j < i2; j++) {
                        tag[j] = false;
                    }
                    if (found == i2 && i2 + 1 == sumSize - selNum) {
                        bOk = true;
                    }
                    moved = true;
                }
                if (moved) {
                    break;
                }
            }
            List currTemp = new ArrayList();
            for (int i3 = 0; i3 < sumSize; i3++) {
                if (tag[i3]) {
                    currTemp.add(sumNum.get(i3));
                }
            }
            retList.add(currTemp);
        }
        return retList.size();
    }

    /**
     * Fills roundCode with distinct values from min to max inclusive and leaves it sorted
     * ascending. The range must hold at least roundCode.length values, or the retry loop cannot
     * find a new value; binarySearch works because the filled prefix is re-sorted after each
     * insert.
     */
    public static final void getRoundCode(int[] roundCode, int min, int max) {
        for (int i = 0; i < roundCode.length; i++) {
            roundCode[i] = 0;
        }
        Random oRand = new Random();
        oRand.setSeed((oRand.nextInt() * 3) + 1);
        int i = 0;
        while (i < roundCode.length) {
            int nMax;
            do {
                nMax = (Math.abs(oRand.nextInt()) % ((max - min) + 1)) + min;
            } while (i != 0 && Arrays.binarySearch(roundCode, 0, i, nMax) >= 0);
            roundCode[i] = nMax;
            i++;
            Arrays.sort(roundCode, 0, i);
        }
    }

    private static class ArrayIntComparator implements Comparator<int[]> {
        @Override
        public int compare(int[] first, int[] second) {
            if (first.length != second.length) {
                return first.length - second.length;
            }
            for (int i = 0; i < first.length; i++) {
                if (first[i] != second[i]) {
                    return first[i] - second[i];
                }
            }
            return 0;
        }
    }

    /**
     * Fills each row through getRoundCode and redraws any row equal to an earlier one, so the rows
     * are distinct. The filled rows are re-sorted with the length-then-element comparator, so
     * binarySearch can detect duplicates.
     */
    public static final void getGroupRoundCode(int[][] roundCode, int min, int max) {
        ArrayIntComparator comparator = new ArrayIntComparator();
        int i = 0;
        for (int[] row : roundCode) {
            do {
                getRoundCode(row, min, max);
            } while (i != 0 && Arrays.binarySearch(roundCode, 0, i, row, comparator) >= 0);
            i++;
            Arrays.sort(roundCode, 0, i, comparator);
        }
    }

    public static <E> List<E> arrayToList(E[] array) {
        List<E> list = new ArrayList<>();
        for (E e : array) {
            list.add(e);
        }
        return list;
    }

    /**
     * Compares dot-separated segments as integers, so "1.10" is greater than "1.9". When the
     * shared segments match, the longer string is greater, so "1.2" against "1.2.0" gives -1. A
     * non-numeric segment throws NumberFormatException.
     */
    public static final int versionCompare(String v1, String v2) {
        String[] vals1 = v1.split("\\.");
        String[] vals2 = v2.split("\\.");
        int i = 0;
        int cnt = vals1.length < vals2.length ? vals1.length : vals2.length;
        while (i < cnt) {
            int val1 = Integer.parseInt(vals1[i]);
            int val2 = Integer.parseInt(vals2[i]);
            if (val1 < val2) {
                return -1;
            }
            if (val1 > val2) {
                return 1;
            }
            i++;
        }
        return vals1.length < vals2.length ? -1 : vals1.length > vals2.length ? 1 : 0;
    }

    /**
     * Values above 999.9999 lose their fraction through the int cast, so 1234.7 gives "1234".
     * String.format uses the default locale, so the decimal separator can differ.
     */
    public static final String getFormatSp(double SP) {
        if (SP > 999.9999d) {
            return String.format("%d", (int) SP);
        }
        if (SP >= 99.9999d) {
            return String.format("%.1f", SP);
        }
        return String.format("%.2f", SP);
    }

    @Nullable
    public static String fileMD5(String inputFile) {
        DigestInputStream dis = null;
        InputStream inputStream = null;
        String md5 = null;
        try {
            MessageDigest alg = MessageDigest.getInstance("MD5");
            inputStream = new FileInputStream(inputFile);
            dis = new DigestInputStream(inputStream, alg);
            byte[] input = new byte[MAX_FILE_SIZE_MD5];
            // The loop body is empty because DigestInputStream updates the digest as bytes are
            // read; the result is the lowercase hex of the 16-byte MD5.
            while (dis.read(input) > 0) {
            }
            md5 = byteArrayToHex(dis.getMessageDigest().digest());
        } catch (Exception e) {
            // Any failure yields null
        } finally {
            if (dis != null) {
                try {
                    dis.close();
                } catch (Exception e) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }
        return md5;
    }

    @NonNull
    public static String byteArrayToHex(byte[] btArr) {
        StringBuilder strBuffer = new StringBuilder();
        for (byte b : btArr) {
            // Masking with 255 stops sign extension, so byte -1 becomes 255 and "ff". Single-digit
            // values get a leading 0, which keeps two characters per byte.
            int bt = b & 255;
            String strTmp = Integer.toHexString(bt);
            if (strTmp.length() == 1) {
                strBuffer.append("0" + strTmp);
            } else {
                strBuffer.append(strTmp);
            }
        }
        return strBuffer.toString();
    }

    // Converts full-width characters to their half-width forms.
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // 12288 is the ideographic space U+3000, and 65281 to 65374 are the full-width forms
            // of ASCII 33 to 126. Subtracting 65248 maps, for example, full-width A (65313) to 65.
            if (c[i] == 12288) {
                c[i] = ' ';
            } else if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    public static final int getAlphaColor(int oldColor, float alpha) {
        // Keeps the low 24 RGB bits and puts alpha, scaled to 0-255, in the top byte; alpha 0.5
        // gives 127.
        int alpha_tmp = (int) (255.0f * alpha);
        return (oldColor & 16777215) | (alpha_tmp << 24);
    }

    public static final int getNoAlphaColor(int oldColor) {
        // ORing with 0xFF000000 sets the alpha byte to 255, which makes the colour fully opaque.
        return oldColor | (-16777216);
    }
}
