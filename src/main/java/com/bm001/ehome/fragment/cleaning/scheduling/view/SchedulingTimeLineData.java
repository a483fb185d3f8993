/*
 * One block on the timeline: its start and end clock time and the label drawn inside it.
 */
package com.bm001.ehome.fragment.cleaning.scheduling.view;

public class SchedulingTimeLineData {

   public int startHour;
   public int startMinute;
   public int endHour;
   public int endMinute;
   public String text;
}
