/*
 * Maps an int from 1 to 30 onto the token_t string resource with the same suffix, so a stored
 * number can be turned into a string id. Any other value, including 0 and negatives, returns 0.
 */
package com.evterel.token2.bl;

import com.evterel.token.R;

public class R2 {
    private R2() {
    }

    public static int resId(int resId) {
        // 0 is Android's reserved no-resource id, so a caller must check for it before passing the
        // result to getString, which would otherwise throw Resources.NotFoundException.
        switch (resId) {
            case 1: return R.string.token_t1;
            case 2: return R.string.token_t2;
            case 3: return R.string.token_t3;
            case 4: return R.string.token_t4;
            case 5: return R.string.token_t5;
            case 6: return R.string.token_t6;
            case 7: return R.string.token_t7;
            case 8: return R.string.token_t8;
            case 9: return R.string.token_t9;
            case 10: return R.string.token_t10;
            case 11: return R.string.token_t11;
            case 12: return R.string.token_t12;
            case 13: return R.string.token_t13;
            case 14: return R.string.token_t14;
            case 15: return R.string.token_t15;
            case 16: return R.string.token_t16;
            case 17: return R.string.token_t17;
            case 18: return R.string.token_t18;
            case 19: return R.string.token_t19;
            case 20: return R.string.token_t20;
            case 21: return R.string.token_t21;
            case 22: return R.string.token_t22;
            case 23: return R.string.token_t23;
            case 24: return R.string.token_t24;
            case 25: return R.string.token_t25;
            case 26: return R.string.token_t26;
            case 27: return R.string.token_t27;
            case 28: return R.string.token_t28;
            case 29: return R.string.token_t29;
            case 30: return R.string.token_t30;

            default: return 0;
        }
    }
}
