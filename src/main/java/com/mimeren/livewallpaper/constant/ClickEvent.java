package com.mimeren.livewallpaper.constant;

/**
 * Umeng 统计事件 id
 */
public class ClickEvent {

    /**
     * 栏目的事件 id，由栏目 id 得出，例如 6 -> "subsection_6"，点击时 "subsection_click_6"
     */
    public static String getSubsectionClickEventId(int subsectionId, boolean click) {
        // The id is joined as it is, so -1 gives "subsection_-1".
        return (click ? "subsection_click_" : "subsection_") + subsectionId;
    }
}
