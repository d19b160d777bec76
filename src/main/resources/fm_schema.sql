-- Tables and views of the FM data-access library, for MariaDB (MySQL dialect).
-- Load it into an empty database created with a utf8mb4 default, for example:
--   mariadb -uroot -e "create database fm character set utf8mb4"
--   mariadb -uroot fm < src/main/resources/fm_schema.sql
-- Level ids are -1 where a node has no such level.

-- Event queue that the polling clients read; 29 columns in this order (an insert lists none).
CREATE TABLE fm_t_listener (
    seq_no BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    ne_type VARCHAR(64),
    ne_version VARCHAR(64),
    msg_name VARCHAR(128),
    level1_id INT,
    level2_id INT,
    level3_id INT,
    level4_id INT,
    level5_id INT,
    level6_id INT,
    level7_id INT,
    level8_id INT,
    level9_id INT,
    level10_id INT,
    lloc VARCHAR(255),
    location_alias VARCHAR(255),
    event_type INT,
    display_type INT,
    alarm_time DATETIME,
    severity INT,
    service_affect INT,
    alarm_group INT,
    alarm_id VARCHAR(64),
    probcause_int INT,
    probcause_str VARCHAR(255),
    additional_text TEXT,
    clear_type INT,
    reserve_int INT,
    reserve_str VARCHAR(255)
);

-- Polling clients: daemon 0 for a normal client, else the daemon number (or a passing marker).
CREATE TABLE fm_t_client_list (
    client_id INT,
    last_seq BIGINT,
    last_time DATETIME,
    daemon INT
);

-- Markers for client registration: none may be 0, 1, -1 or a daemon number.
CREATE TABLE fm_t_random_client_id (
    rand_num INT
);
INSERT INTO fm_t_random_client_id VALUES
    (100001),(100002),(100003),(100004),(100005),(100006),(100007),(100008),(100009),(100010),
    (100011),(100012),(100013),(100014),(100015),(100016),(100017),(100018),(100019),(100020);

-- Current alarms, events and the history of both: one column list for the three.
CREATE TABLE fm_t_alarms (
    seq_no BIGINT NOT NULL PRIMARY KEY,
    ne_type VARCHAR(64),
    ne_version VARCHAR(64),
    msg_name VARCHAR(128),
    level1_id INT,
    level2_id INT,
    level3_id INT,
    level4_id INT,
    level5_id INT,
    level6_id INT,
    level7_id INT,
    level8_id INT,
    level9_id INT,
    level10_id INT,
    lloc VARCHAR(255),
    event_type INT,
    alarm_time DATETIME,
    severity INT,
    service_affect INT,
    alarm_group INT,
    alarm_id VARCHAR(64),
    probcause_int INT,
    probcause_str VARCHAR(255),
    additional_text TEXT,
    ack_type INT,
    ack_user VARCHAR(64),
    ack_time DATETIME,
    clear_type INT,
    clear_user VARCHAR(64),
    clear_time DATETIME,
    gen_count INT,
    reserve_int INT,
    reserve_str VARCHAR(255),
    duration_time BIGINT,
    cleared_by_seq_no BIGINT
);
CREATE TABLE fm_t_events LIKE fm_t_alarms;
CREATE TABLE fm_t_alarms_events LIKE fm_t_alarms;

CREATE VIEW fm_v_uncleared_alarms AS SELECT * FROM fm_t_alarms WHERE clear_type = 1;
CREATE VIEW fm_v_cleared_alarms AS SELECT * FROM fm_t_alarms WHERE clear_type IN (2,3,4);
CREATE VIEW fm_v_all_alarms AS SELECT * FROM fm_t_alarms;
CREATE VIEW fm_v_alarms_events AS SELECT * FROM fm_t_alarms UNION ALL SELECT * FROM fm_t_events;
CREATE VIEW fm_v_uncleared_alarms_events AS SELECT * FROM fm_t_alarms_events WHERE clear_type = 1;
CREATE VIEW fm_v_cleared_alarms_events AS SELECT * FROM fm_t_alarms_events WHERE clear_type IN (2,3,4);
CREATE VIEW fm_v_all_alarms_events AS SELECT * FROM fm_t_alarms_events;

-- Alarm counts per hour ('YYYY-MM-DD HH'), day ('YYYY-MM-DD') and month ('YYYY-MM').
CREATE TABLE fm_t_hourly_alarms (
    level1_id INT,
    level2_id INT,
    level3_id INT,
    level4_id INT,
    level5_id INT,
    level6_id INT,
    level7_id INT,
    level8_id INT,
    level9_id INT,
    level10_id INT,
    alarm_time CHAR(13),
    severity INT,
    alarm_group INT,
    alarm_id VARCHAR(64),
    count INT
);
CREATE TABLE fm_t_daily_alarms (
    level1_id INT,
    level2_id INT,
    level3_id INT,
    level4_id INT,
    level5_id INT,
    level6_id INT,
    level7_id INT,
    level8_id INT,
    level9_id INT,
    level10_id INT,
    alarm_time CHAR(10),
    severity INT,
    alarm_group INT,
    alarm_id VARCHAR(64),
    count INT
);
CREATE TABLE fm_t_monthly_alarms (
    level1_id INT,
    level2_id INT,
    level3_id INT,
    level4_id INT,
    level5_id INT,
    level6_id INT,
    level7_id INT,
    level8_id INT,
    level9_id INT,
    level10_id INT,
    alarm_time CHAR(7),
    severity INT,
    alarm_group INT,
    alarm_id VARCHAR(64),
    count INT
);

-- Node names: at most one row per ten-level DN.
CREATE TABLE common_v_alias_list (
    level1_id INT,
    level2_id INT,
    level3_id INT,
    level4_id INT,
    level5_id INT,
    level6_id INT,
    level7_id INT,
    level8_id INT,
    level9_id INT,
    level10_id INT,
    dn_alias VARCHAR(255)
);

-- Network elements taken out of service: fm_status 1 hides their alarms from the reports.
CREATE TABLE common_t_deleted_ne_list (
    level1_id INT,
    level2_id INT,
    level3_id INT,
    fm_status INT
);

-- Nodes of each depth.
CREATE TABLE cm_t_level1_head (
    level1_id INT
);
CREATE TABLE cm_t_level2_head (
    level1_id INT,
    level2_id INT
);
CREATE TABLE cm_t_level3_head (
    level1_id INT,
    level2_id INT,
    level3_id INT,
    UNIQUE KEY (level1_id, level2_id, level3_id)
);
CREATE TABLE cm_t_level4_head (
    level1_id INT,
    level2_id INT,
    level3_id INT,
    level4_id INT
);
CREATE TABLE cm_t_level5_head (
    level1_id INT,
    level2_id INT,
    level3_id INT,
    level4_id INT,
    level5_id INT
);
CREATE TABLE cm_t_level6_head (
    level1_id INT,
    level2_id INT,
    level3_id INT,
    level4_id INT,
    level5_id INT,
    level6_id INT
);
CREATE TABLE cm_t_level7_head (
    level1_id INT,
    level2_id INT,
    level3_id INT,
    level4_id INT,
    level5_id INT,
    level6_id INT,
    level7_id INT
);
CREATE TABLE cm_t_level8_head (
    level1_id INT,
    level2_id INT,
    level3_id INT,
    level4_id INT,
    level5_id INT,
    level6_id INT,
    level7_id INT,
    level8_id INT
);
CREATE TABLE cm_t_level9_head (
    level1_id INT,
    level2_id INT,
    level3_id INT,
    level4_id INT,
    level5_id INT,
    level6_id INT,
    level7_id INT,
    level8_id INT,
    level9_id INT
);
CREATE TABLE cm_t_level10_head (
    level1_id INT,
    level2_id INT,
    level3_id INT,
    level4_id INT,
    level5_id INT,
    level6_id INT,
    level7_id INT,
    level8_id INT,
    level9_id INT,
    level10_id INT
);

-- FM periods: ids 5 to 8 for the table types 1 to 4; the operator sets each period.
CREATE TABLE gm_t_schedule (
    id INT,
    period INT
);
INSERT INTO gm_t_schedule VALUES (5, NULL), (6, NULL), (7, NULL), (8, NULL);

CREATE TABLE sm_t_users (
    login_id VARCHAR(64),
    email_addr VARCHAR(255)
);

-- The level-3 nodes each login manages; the row (-1,-1,-1) marks a login that manages every node.
CREATE TABLE common_t_managing_node (
    login_id VARCHAR(64),
    level1_id INT,
    level2_id INT,
    level3_id INT
);

CREATE TABLE fm_t_email_list (
    email_addr VARCHAR(255),
    user_name VARCHAR(255),
    description VARCHAR(255)
);

-- Written both by DbFm (subject, send_flag) and by DbFmOSM (email_addr, mail_option, set_time, status).
CREATE TABLE fm_t_email_message (
    level1_id INT,
    level2_id INT,
    level3_id INT,
    alarm_id VARCHAR(64),
    message TEXT,
    subject VARCHAR(255),
    send_flag INT,
    email_addr VARCHAR(255),
    mail_option VARCHAR(64),
    set_time DATETIME,
    status INT
);

-- Written both by DbFm (mail_option, mail_addr, gen_time) and by DbFmOSM (email_addr, message, send_time, result).
CREATE TABLE fm_t_trouble_ticket (
    level1_id INT,
    level2_id INT,
    level3_id INT,
    alarm_id VARCHAR(64),
    mail_option INT,
    mail_addr VARCHAR(255),
    gen_time DATETIME,
    email_addr VARCHAR(255),
    message TEXT,
    send_time DATETIME,
    result INT
);

CREATE TABLE fm_t_tt_user_list (
    user_id INT,
    email_address VARCHAR(255),
    phone_number VARCHAR(64),
    sm_user_id VARCHAR(64),
    description VARCHAR(255)
);

-- tt_type 1 email, 2 SMS
CREATE TABLE fm_t_tt_group (
    tt_user_id INT,
    group_name VARCHAR(255),
    tt_type INT,
    description VARCHAR(255)
);

CREATE TABLE fm_t_trouble_ticket_conf (
    level1_id INT,
    level2_id INT,
    level3_id INT,
    alarm_code VARCHAR(64),
    tt_user_id INT,
    tt_type INT,
    send_type INT,
    subject VARCHAR(255),
    additional_text TEXT,
    setup_time DATETIME
);

-- Ticket send results: one table per month of sent_time, and fm_t_tt_result over all twelve.
CREATE TABLE fm_t_tt_result_01 (
    level1_id INT,
    level2_id INT,
    level3_id INT,
    alarm_code VARCHAR(64),
    severity INT,
    tt_type INT,
    email_address VARCHAR(255),
    phone_number VARCHAR(64),
    send_type INT,
    subject VARCHAR(255),
    additional_text TEXT,
    sent_time DATETIME,
    result INT
) ENGINE=MyISAM;
CREATE TABLE fm_t_tt_result_02 LIKE fm_t_tt_result_01;
CREATE TABLE fm_t_tt_result_03 LIKE fm_t_tt_result_01;
CREATE TABLE fm_t_tt_result_04 LIKE fm_t_tt_result_01;
CREATE TABLE fm_t_tt_result_05 LIKE fm_t_tt_result_01;
CREATE TABLE fm_t_tt_result_06 LIKE fm_t_tt_result_01;
CREATE TABLE fm_t_tt_result_07 LIKE fm_t_tt_result_01;
CREATE TABLE fm_t_tt_result_08 LIKE fm_t_tt_result_01;
CREATE TABLE fm_t_tt_result_09 LIKE fm_t_tt_result_01;
CREATE TABLE fm_t_tt_result_10 LIKE fm_t_tt_result_01;
CREATE TABLE fm_t_tt_result_11 LIKE fm_t_tt_result_01;
CREATE TABLE fm_t_tt_result_12 LIKE fm_t_tt_result_01;
CREATE TABLE fm_t_tt_result LIKE fm_t_tt_result_01;
ALTER TABLE fm_t_tt_result ENGINE=MRG_MyISAM UNION=(fm_t_tt_result_01,fm_t_tt_result_02,fm_t_tt_result_03,fm_t_tt_result_04,fm_t_tt_result_05,fm_t_tt_result_06,fm_t_tt_result_07,fm_t_tt_result_08,fm_t_tt_result_09,fm_t_tt_result_10,fm_t_tt_result_11,fm_t_tt_result_12) INSERT_METHOD=LAST;
