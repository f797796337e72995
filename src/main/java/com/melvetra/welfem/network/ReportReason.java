/*
 * Lists the report reasons, each pairing a numeric id with a string resource for its label, and
 * turns them into label strings for display.
 */
package com.melvetra.welfem.network;

import android.content.Context;

import com.melvetra.welfem.R;

public enum ReportReason {
    UNDERAGE(1, R.string.report_reason_underage),//1 = 未成年
    VIOLENCE(2, R.string.report_reason_violence),//2 = 暴力・自殺
    SEXUAL(3, R.string.report_reason_sexual),//3 = 性的
    SPAM(4, R.string.report_reason_spam),//4 = スパム
    OTHER(5, R.string.report_reason_other);//5 = その他

    private int id;
    private int titleRes;

    ReportReason(int id, int titleRes) {
        this.id = id;
        this.titleRes = titleRes;
    }

    public int getId() {
        return id;
    }

    public int getTitleRes() {
        return titleRes;
    }

    /**
     * Labels come out in declaration order, so index i of the array matches values()[i]; e.g.
     * index 0 is UNDERAGE, whose id is 1.
     */
    public static String[] convertToStringArray(Context context) {
        ReportReason[] reasons = ReportReason.values();
        String[] titles = new String[reasons.length];
        for (int i = 0; i < reasons.length; i++) {
            titles[i] = context.getString(reasons[i].getTitleRes());
        }
        return titles;
    }

}
