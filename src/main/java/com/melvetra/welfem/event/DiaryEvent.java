/*
 * Pairs an int action code with a Diary; both fields stay mutable through their setters after
 * construction.
 */
package com.melvetra.welfem.event;

import com.melvetra.welfem.api.library.model.Diary;

public class DiaryEvent {
    /**
     * Codes meant for actionEvent; the constructor and setter accept any int without checking it
     * against these.
     */
    public static final int DIARY_ADD = 1;
    public static final int DIARY_UPDATE = 2;
    private int actionEvent;
    private Diary diary;

    public DiaryEvent(int actionEvent, Diary diary) {
        this.actionEvent = actionEvent;
        this.diary = diary;
    }

    public int getActionEvent() {
        return actionEvent;
    }

    public void setActionEvent(int actionEvent) {
        this.actionEvent = actionEvent;
    }

    public Diary getDiary() {
        return diary;
    }

    public void setDiary(Diary diary) {
        this.diary = diary;
    }
}
