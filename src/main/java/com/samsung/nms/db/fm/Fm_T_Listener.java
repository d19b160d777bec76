/*
 * A plain holder for one fault event's columns, filled field by field by the caller. The ten level
 * ids start at -1, so an instance that sets only level1 to level3 names a three-level node. Unset
 * int fields are 0 and unset strings are null.
 */
package com.samsung.nms.db.fm;

/**
 * One fault event for fm_t_listener, as the insEventToListener methods take it.
 * alarm_time is "YYYY-MM-DD HH:MM:SS"; level ids that a node lacks are -1.
 */
public class Fm_T_Listener
{
    public String ne_type;
    public String ne_version;
    public String msg_name;
    public int level1_id = -1;
    public int level2_id = -1;
    public int level3_id = -1;
    public int level4_id = -1;
    public int level5_id = -1;
    public int level6_id = -1;
    public int level7_id = -1;
    public int level8_id = -1;
    public int level9_id = -1;
    public int level10_id = -1;
    public String lloc;
    public String location_alias;
    public int event_type;
    public int display_type;
    public String alarm_time;
    public int severity;
    public int service_affect;
    public int alarm_group;
    public String alarm_id;
    public int probcause_int;
    public String probcause_str;
    public String additional_text;
    public int clear_type;
    public int reserve_int;
    public String reserve_str;
}
