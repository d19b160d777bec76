/*
 * Holds the filters, sort order and report settings that the alarm queries read, as a plain bean.
 * Each setter stores the reference it is given and each getter returns that same reference. A
 * caller that changes a vector after setting it therefore changes the conditions. Unset fields
 * stay null, or 0 for the ints, and 0 is outside the coded values of reportType, selectedType and
 * sortType.
 */
package com.samsung.nms.db.fm;

import java.util.Vector;

/**
 * The conditions of an alarm query or report. The vectors hold Strings (dotted DNs, severities,
 * groups, alarm ids), except probCauseInt, which holds Integers; times are
 * "YYYY-MM-DD HH:MM:SS" (or "YYYY-MM-DD", "YYYY-MM", "YYYY" for the summary statistics).
 */
public class AmConditionBeans
{
    /**
     * The tests pass one code here: "1", "2" or "5". In their results these pick alarms, alarms
     * and events together, or events only.
     */
    private Vector type;
    /**
     * The tests pass one code here. "1" keeps only uncleared alarms (clear_type 1), and "0" keeps
     * every clear state.
     */
    private Vector clear;
    /**
     * Holds dotted DNs such as "1.1" or "1.1.1.-1". The tests leave it null to read every node the
     * other filters allow.
     */
    private Vector dn;
    private Vector severity;
    private Vector group;
    private Vector alarmId;
    private Vector ack;
    private Vector probCauseInt;
    private String startTime;
    private String endTime;
    /** 1 hourly, 2 daily, 3 monthly */
    private int reportType;
    /** 1 by severity, 2 by node, 3 by alarm id per node, 4 by alarm id */
    private int selectedType;
    private int sortItem;
    /** 1 ascending, 2 descending */
    private int sortType;

    public Vector getType() { return type; }
    public void setType(Vector type) { this.type = type; }
    public Vector getClear() { return clear; }
    public void setClear(Vector clear) { this.clear = clear; }
    public Vector getDn() { return dn; }
    public void setDn(Vector dn) { this.dn = dn; }
    public Vector getSeverity() { return severity; }
    public void setSeverity(Vector severity) { this.severity = severity; }
    public Vector getGroup() { return group; }
    public void setGroup(Vector group) { this.group = group; }
    public Vector getAlarmId() { return alarmId; }
    public void setAlarmId(Vector alarmId) { this.alarmId = alarmId; }
    public Vector getAck() { return ack; }
    public void setAck(Vector ack) { this.ack = ack; }
    public Vector getProbCauseInt() { return probCauseInt; }
    public void setProbCauseInt(Vector probCauseInt) { this.probCauseInt = probCauseInt; }
    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    public int getReportType() { return reportType; }
    public void setReportType(int reportType) { this.reportType = reportType; }
    public int getSelectedType() { return selectedType; }
    public void setSelectedType(int selectedType) { this.selectedType = selectedType; }
    public int getSortItem() { return sortItem; }
    public void setSortItem(int sortItem) { this.sortItem = sortItem; }
    public int getSortType() { return sortType; }
    public void setSortType(int sortType) { this.sortType = sortType; }
}
