-- Schema of the aheevaccs database: every table and column the beans read or write (MySQL dialect, MariaDB 10.11).
-- Table names are case-sensitive on Linux: the names are spelled as the beans spell them.

-- Configuration
CREATE TABLE cfg_tenant (DBID INT AUTO_INCREMENT PRIMARY KEY, NAME VARCHAR(255));
CREATE TABLE cfg_site (DBID INT AUTO_INCREMENT PRIMARY KEY, NAME VARCHAR(255));
CREATE TABLE cfg_skill (DBID INT AUTO_INCREMENT PRIMARY KEY, NAME VARCHAR(255));
CREATE TABLE cfg_user (DBID INT AUTO_INCREMENT PRIMARY KEY, USERNAME VARCHAR(255));
CREATE TABLE cfg_language (KEY_WORD VARCHAR(255) PRIMARY KEY, ENGLISH VARCHAR(255), FRENCH VARCHAR(255));
CREATE TABLE cfg_activity (DBID INT AUTO_INCREMENT PRIMARY KEY, TENANT_DBID INT, ACTIVITY_NAME VARCHAR(255));
CREATE TABLE cfg_person (
  DBID INT AUTO_INCREMENT PRIMARY KEY, TENANT_DBID INT, AGENT_GROUP_DBID INT, LAST_NAME VARCHAR(255), FIRST_NAME VARCHAR(255),
  ADDRESS_LINE1 VARCHAR(255), ADDRESS_LINE2 VARCHAR(255), BIRTHDATE VARCHAR(32), COMMENT_ VARCHAR(255), PASSWORD VARCHAR(255),
  LOGIN_ID VARCHAR(255), SITE_DBID INT, STATE INT DEFAULT 1, SALARY VARCHAR(32), ACTIVITY_TYPE INT, EMPLOYEE_ID VARCHAR(255));
CREATE TABLE cfg_agent_prefer_sites (DBID INT AUTO_INCREMENT PRIMARY KEY, AGENT_LOGINID VARCHAR(255), SITE_DBID INT, PREFER_LEVEL INT);
CREATE TABLE cfg_agent_skills (DBID INT AUTO_INCREMENT PRIMARY KEY, AGENT_DBID INT, SKILL_DBID INT, WEIGHT INT);
CREATE TABLE wfm_agt_history (DBID INT AUTO_INCREMENT PRIMARY KEY, AGENT_DBID VARCHAR(255), START_DATE DATETIME, END_DATE DATETIME);
CREATE TABLE cfg_agent_group (
  DBID INT AUTO_INCREMENT PRIMARY KEY, TENANT_DBID INT, NAME VARCHAR(255), DESCRIPTION VARCHAR(255), QUEUE VARCHAR(255),
  STATE INT DEFAULT 1, MOP_DBID INT, RECORDINGS INT DEFAULT 0, LOCAL_RECORDING INT DEFAULT 0, MP3_ENCODING INT DEFAULT 0,
  MIN_RECORDING_LENGTH INT, MAX_RECORDING_LENGTH INT, USE_ENCRYPTION INT DEFAULT 0, ENCSERVER_DBID INT,
  USE_OVERRIDE_SALARY INT DEFAULT 0, OVERRIDE_SALARY VARCHAR(32), WRAP_UP_TIME_OUT INT DEFAULT 0, MAX_WRAP_UP_TIME INT,
  MAX_WRAP_UP_TIME_FOR_PRODUCTIVITY INT, ACTION_AFTER_TIME_OUT VARCHAR(255), ENCMETHOD VARCHAR(255), MP3_QUALITY VARCHAR(255),
  BE_READY_AFTER_LOGIN INT DEFAULT 0, BT_DIAL_STATE INT DEFAULT 0, BT_TRANSF_STATE INT DEFAULT 0, BT_CONF_STATE INT DEFAULT 0,
  ADD_PREFIX_TO_CALL INT DEFAULT 0, CALL_PREFIX VARCHAR(255), AGENT_MAX_LINES INT, REC_DEFAULT_CLIENT VARCHAR(255),
  REC_DEFAULT_CAMPAIGN VARCHAR(255));
CREATE TABLE cfg_queue (
  DBID INT AUTO_INCREMENT PRIMARY KEY, TENANT_DBID INT, QUEUENAME VARCHAR(255), THRESHOLD_ANSWERED VARCHAR(32),
  THRESHOLD_ABANDONNED VARCHAR(32), SVL_ANSWERED VARCHAR(255), SVL_ABANDONNED VARCHAR(255));
CREATE TABLE cfg_routing_script (DBID INT AUTO_INCREMENT PRIMARY KEY, TENANT_DBID INT, SCRIPT_NAME VARCHAR(255), SCRIPT TEXT);
CREATE TABLE cfg_campaign (DBID INT AUTO_INCREMENT PRIMARY KEY, TENANT_DBID INT, NAME VARCHAR(255));

-- Calling lists
CREATE TABLE cfg_calling_list (DBID INT AUTO_INCREMENT PRIMARY KEY, TENANT_DBID INT, NAME VARCHAR(255), TABLE_NAME VARCHAR(255));
CREATE TABLE cfg_black_list (DBID INT AUTO_INCREMENT PRIMARY KEY, GROUP_DBID INT, MATCH_TYPE VARCHAR(32), DATA VARCHAR(255));
CREATE TABLE CFG_CALLING_LIST_PREFIX (
  DBID INT AUTO_INCREMENT PRIMARY KEY, GROUPNAME VARCHAR(255), MATCH_TYPE VARCHAR(32), MATCH_DATA VARCHAR(255),
  PREFIX_DATA VARCHAR(255), PRIORITY_IN_GROUP INT);
CREATE TABLE CFG_TIMEZONE_RULES (
  DBID INT AUTO_INCREMENT PRIMARY KEY, GROUPNAME VARCHAR(255), MATCH_TYPE VARCHAR(32), DATA VARCHAR(255),
  ASSOCIATE_TIMEZONE VARCHAR(255), PRIORITY_IN_GROUP INT);
CREATE TABLE CFG_LIST_LOADING_FORMAT (DBID INT AUTO_INCREMENT PRIMARY KEY, FORMAT_NAME VARCHAR(255), FORMAT_TEXT TEXT, TENANT_DBID INT);

-- Quality evaluation
CREATE TABLE cfg_evltn_display_styles (dbid INT AUTO_INCREMENT PRIMARY KEY, description VARCHAR(255));
CREATE TABLE cfg_evltn_dependencies (dbid INT AUTO_INCREMENT PRIMARY KEY, description VARCHAR(255));
CREATE TABLE cfg_evltn_form (dbid INT AUTO_INCREMENT PRIMARY KEY, tenant_dbid INT, name VARCHAR(255), description VARCHAR(255), state INT DEFAULT 0, predefined INT DEFAULT 0);
CREATE TABLE cfg_evltn_group_question (
  dbid INT AUTO_INCREMENT PRIMARY KEY, form_dbid INT, name VARCHAR(255), description VARCHAR(255), parent_group_dbid INT DEFAULT 0,
  add_comment INT DEFAULT 0, comment_width INT, comment_height INT, display_total INT DEFAULT 0, label_dbid INT DEFAULT 0);
CREATE TABLE cfg_evltn_question (
  dbid INT AUTO_INCREMENT PRIMARY KEY, tenant_dbid INT, description VARCHAR(255), answer_dbid INT, add_comment INT DEFAULT 0,
  comment_width INT, comment_height INT, question_order INT);
CREATE TABLE cfg_evltn_group_question_details (dbid INT AUTO_INCREMENT PRIMARY KEY, question_dbid INT, group_dbid INT);
CREATE TABLE cfg_evltn_answer (
  dbid INT AUTO_INCREMENT PRIMARY KEY, tenant_dbid INT, name VARCHAR(255), description VARCHAR(255), state INT DEFAULT 0,
  display_style_dbid INT, min_score_value INT, max_score_value INT);
CREATE TABLE cfg_evltn_answer_details (dbid INT AUTO_INCREMENT PRIMARY KEY, answer_dbid INT, name VARCHAR(255), description VARCHAR(255), score INT, answer_order INT);
CREATE TABLE cfg_evltn_label (dbid INT AUTO_INCREMENT PRIMARY KEY, tenant_dbid INT, name VARCHAR(255), description VARCHAR(255), state INT DEFAULT 0);
CREATE TABLE cfg_evltn_label_details (dbid INT AUTO_INCREMENT PRIMARY KEY, label_dbid INT, name VARCHAR(255), description VARCHAR(255), from_prc INT, to_prc INT);
CREATE TABLE cfg_evltn_dependencies_parameters (
  dbid INT AUTO_INCREMENT PRIMARY KEY, group_dbid INT, description VARCHAR(255), dependency_dbid INT, operator VARCHAR(32),
  prc_max_score INT, prc_score INT, group_question_detail_dbid INT, answer_detail_dbid INT);
CREATE TABLE cfg_evltn_dependencies_relations (dbid INT AUTO_INCREMENT PRIMARY KEY, dependencies_parameter_dbid INT, group_question_detail_dbid INT, answer_detail_dbid INT);
CREATE TABLE cfg_evltn_campaign_form (form_dbid INT, campaign_dbid INT);
CREATE TABLE cfg_evltn_queue_form (form_dbid INT, routing_script_dbid INT, queue_name VARCHAR(255));
CREATE TABLE evaluation (
  dbid INT AUTO_INCREMENT PRIMARY KEY, agent_conversation_dbid INT, form_dbid INT, comment VARCHAR(1024), event_time DATETIME,
  ip VARCHAR(64), user VARCHAR(255));
CREATE TABLE evaluation_details (
  dbid INT AUTO_INCREMENT PRIMARY KEY, evaluation_dbid INT, group_question_detail_dbid INT DEFAULT 0, answer_detail_dbid INT,
  group_dbid INT, score_value INT, comment VARCHAR(1024), max_score_value INT);
CREATE TABLE qms_agent_conversation (
  dbid INT AUTO_INCREMENT PRIMARY KEY, path VARCHAR(255), filename VARCHAR(255), phone_number VARCHAR(64), enc_server_dbid INT,
  IS_ENCRYPTED INT DEFAULT 0, ENCMETHOD VARCHAR(255), EVENT_TIME DATETIME, AGT_ID VARCHAR(255));
CREATE TABLE datamart_cmp_call_list_details (tracknum VARCHAR(64), campaign_name VARCHAR(255));
CREATE TABLE datamart_queue_details (tracknum VARCHAR(64), queue_type VARCHAR(32), associated_routing_script VARCHAR(255), queue VARCHAR(255));

-- Popup builder
CREATE TABLE cfg_pop_params (dbid INT PRIMARY KEY, value VARCHAR(255));
CREATE TABLE cfg_pop_aheeva_tables (value VARCHAR(255), category VARCHAR(255));
CREATE TABLE cfg_pop_object (dbid INT PRIMARY KEY, name VARCHAR(255), description VARCHAR(255), category VARCHAR(32), group_nbr INT);
CREATE TABLE cfg_pop_property (
  dbid INT PRIMARY KEY, name VARCHAR(255), description VARCHAR(255), property_type VARCHAR(32), object_dbid INT,
  category VARCHAR(32), min_value VARCHAR(32), max_value VARCHAR(32));
CREATE TABLE cfg_pop_object_property (
  dbid INT AUTO_INCREMENT PRIMARY KEY, object_dbid INT, property_dbid INT, mandatory INT DEFAULT 0, default_value VARCHAR(255), property_order INT);
CREATE TABLE cfg_pop_property_values (dbid INT PRIMARY KEY, property_dbid INT, description VARCHAR(255));
CREATE TABLE cfg_pop_popup (
  dbid INT AUTO_INCREMENT PRIMARY KEY, tenant_dbid INT, calling_list_dbid INT, description VARCHAR(255), popup_type VARCHAR(32),
  width VARCHAR(32), height VARCHAR(32), bgcolor VARCHAR(32), required_bgcolor VARCHAR(32), state INT DEFAULT 0,
  grid_color VARCHAR(32), create_user VARCHAR(255), create_time DATETIME, update_user VARCHAR(255), update_time DATETIME);
CREATE TABLE cfg_pop_page (dbid INT AUTO_INCREMENT PRIMARY KEY, popup_dbid INT, page_order INT, page_name VARCHAR(255));
CREATE TABLE cfg_pop_object_details (dbid INT AUTO_INCREMENT PRIMARY KEY, popup_dbid INT, page_dbid INT, object_dbid INT);
CREATE TABLE cfg_pop_property_details (dbid INT AUTO_INCREMENT PRIMARY KEY, object_property_dbid INT, object_details_dbid INT, value VARCHAR(1024));
CREATE TABLE cfg_pop_property_details_values (
  dbid INT AUTO_INCREMENT PRIMARY KEY, property_details_dbid INT, value_code VARCHAR(255), value_description VARCHAR(255), value_order INT DEFAULT 0);
CREATE TABLE cfg_pop_where_clause (
  dbid INT AUTO_INCREMENT PRIMARY KEY, from_property_details_values_dbid INT, from_field_name VARCHAR(255),
  to_property_details_values_dbid INT, to_field_name VARCHAR(255), to_param_object_details_dbid INT);
CREATE TABLE cfg_pop_event_action (
  dbid INT AUTO_INCREMENT PRIMARY KEY, object_details_dbid INT, event_object_details_dbid INT, event_operator VARCHAR(32),
  event_value VARCHAR(255), action_object_details_dbid INT);
CREATE TABLE cfg_pop_event_action_values (dbid INT AUTO_INCREMENT PRIMARY KEY, event_dbid INT, action_value VARCHAR(255));

-- Reference rows
INSERT INTO cfg_evltn_display_styles (dbid, description) VALUES (1, 'Combo box'), (2, 'Radio buttons');
INSERT INTO cfg_evltn_dependencies (dbid, description) VALUES (1, 'Not applicable'), (2, 'Condition on group total'), (3, 'Hidden question');
INSERT INTO cfg_pop_params (dbid, value) VALUES (1, '/var/www/popups/'), (2, 'aheevaccs'), (3, 'root'), (4, ''), (5, '127.0.0.1'), (6, '3306');

-- Popup builder objects (ids of popbuilder/Constants.java): the page toolbar (PAGE) and the popup toolbar (POPUP)
INSERT INTO cfg_pop_object (dbid, name, description, category, group_nbr) VALUES
  (1, 'Popup', 'Popup', NULL, 0), (2, 'Page', 'Page', NULL, 0),
  (3, 'Text', 'Text field', 'PAGE', 1), (4, 'Combo', 'Combo box', 'PAGE', 1), (5, 'TextArea', 'Text area', 'PAGE', 1),
  (6, 'Radio', 'Radio buttons', 'PAGE', 1), (7, 'Checkbox', 'Check box', 'PAGE', 1), (11, 'Display', 'Display field', 'PAGE', 1),
  (12, 'StaticText', 'Static text', 'PAGE', 2), (13, 'Image', 'Image', 'PAGE', 2), (14, 'Number', 'Number field', 'PAGE', 3),
  (15, 'Date', 'Date field', 'PAGE', 3), (16, 'Time', 'Time field', 'PAGE', 3), (17, 'PhoneNumber', 'Phone number field', 'PAGE', 3),
  (18, 'Email', 'Email field', 'PAGE', 3), (19, 'SectionBreak', 'Section break', 'PAGE', 4), (20, 'Button', 'Button', 'PAGE', 4),
  (21, 'SearchItem', 'Search item', 'PAGE', 4),
  (9, 'Database', 'Database', 'POPUP', 5), (10, 'Parameter', 'Parameter', 'POPUP', 5), (22, 'Event', 'Event', 'POPUP', 5);

-- Properties: 6 name, 14 datasource, 17 field, 39 hidden index; 18, 21, 22, 34, 35, 38 are read as value lists
INSERT INTO cfg_pop_property (dbid, name, description, property_type) VALUES
  (1, 'Top', 'Top', 'TEXT'), (2, 'Left', 'Left', 'TEXT'), (3, 'Width', 'Width', 'TEXT'), (4, 'Height', 'Height', 'TEXT'),
  (5, 'Content', 'Content', 'TEXT'), (6, 'Name', 'Name', 'TEXT'), (7, 'IP', 'IP address', 'TEXT'), (8, 'UserName', 'User name', 'TEXT'),
  (9, 'Password', 'Password', 'TEXT'), (10, 'Port', 'Port', 'TEXT'), (11, 'DBType', 'Database type', 'TEXT'),
  (12, 'PhysicalName', 'Database', 'TEXT'), (13, 'TablesList', 'Tables', 'MULTI'), (14, 'Datasource', 'Datasource', 'LIST'),
  (15, 'Required', 'Required', 'TEXT'), (16, 'Default', 'Default value', 'TEXT'), (17, 'Field', 'Field', 'LIST'),
  (18, 'Font', 'Font', 'LIST'), (19, 'FontSize', 'Font size', 'TEXT'), (21, 'FontStyle', 'Font style', 'LIST'),
  (22, 'FontWeight', 'Font weight', 'LIST'), (23, 'Values', 'Values', 'MULTI'), (24, 'Parameter', 'Parameter', 'LIST'),
  (25, 'ActionType', 'Action', 'LIST'), (26, 'DefaultCheck', 'Checked by default', 'LIST'), (27, 'Checked', 'Checked value', 'TEXT'),
  (28, 'Unchecked', 'Unchecked value', 'TEXT'), (34, 'Align', 'Alignment', 'LIST'), (35, 'Style', 'Border style', 'LIST'),
  (38, 'Format', 'Date format', 'LIST'), (39, 'HiddenIndex', 'Hidden index', 'TEXT'), (40, 'File', 'Image file', 'TEXT'),
  (41, 'CnvWidth', 'Canvas width', 'TEXT'), (42, 'CnvHeight', 'Canvas height', 'TEXT'), (43, 'ButtonType', 'Button type', 'TEXT'),
  (44, 'Minimum', 'Minimum', 'TEXT'), (45, 'Maximum', 'Maximum', 'TEXT'), (46, 'RadioWidth', 'Radio width', 'TEXT'),
  (47, 'LabelWidth', 'Label width', 'TEXT'), (48, 'FontColor', 'Font color', 'TEXT'), (49, 'Bkground', 'Background color', 'TEXT'),
  (50, 'Border', 'Border color', 'TEXT'), (51, 'Borwidth', 'Border width', 'TEXT');

-- Fixed choices: 124 default date format, 140 checked by default, 134/135/136 show/hide/fill
INSERT INTO cfg_pop_property_values (dbid, property_dbid, description) VALUES
  (101, 18, 'Arial'), (102, 18, 'Verdana'), (103, 21, 'normal'), (104, 21, 'italic'), (105, 22, 'normal'), (106, 22, 'bold'),
  (107, 34, 'left'), (108, 34, 'center'), (109, 34, 'right'), (110, 35, 'solid'), (111, 35, 'dotted'),
  (124, 38, 'Y-m-d'), (125, 38, 'd/m/Y'), (134, 25, 'Show'), (135, 25, 'Hide'), (136, 25, 'Fill'), (140, 26, 'Checked'), (141, 26, 'Unchecked');

-- Object properties: 26 and 45 are object 9's name and tables list; 28 IP, 29 user, 30 password, 31 port, 32 type, 38 database
INSERT INTO cfg_pop_object_property (dbid, object_dbid, property_dbid, mandatory, default_value, property_order) VALUES
  (26, 9, 6, 1, '', 1), (28, 9, 7, 1, '', 2), (29, 9, 8, 1, '', 3), (30, 9, 9, 0, '', 4), (31, 9, 10, 1, '', 5),
  (32, 9, 11, 1, '4', 6), (38, 9, 12, 1, '', 7), (45, 9, 13, 0, '', 8), (46, 10, 6, 1, '', 1), (47, 22, 25, 1, '134', 1);
INSERT INTO cfg_pop_object_property (object_dbid, property_dbid, mandatory, default_value, property_order)
  SELECT o.dbid, p.dbid, 0, CASE p.dbid WHEN 1 THEN '10px' WHEN 2 THEN '10px' WHEN 3 THEN '100px' WHEN 18 THEN '101' WHEN 19 THEN '12px'
    WHEN 21 THEN '103' WHEN 22 THEN '105' WHEN 34 THEN '107' ELSE '' END, p.dbid
  FROM cfg_pop_object o, cfg_pop_property p WHERE o.category = 'PAGE' AND p.dbid IN (1, 2, 3, 6, 18, 19, 21, 22, 34, 39);
INSERT INTO cfg_pop_object_property (object_dbid, property_dbid, mandatory, default_value, property_order)
  SELECT o.dbid, p.dbid, 0, '', p.dbid FROM cfg_pop_object o, cfg_pop_property p
  WHERE o.dbid IN (3, 4, 5, 6, 7, 11, 14, 15, 16, 17, 18, 21) AND p.dbid IN (14, 15, 16, 17, 24);
INSERT INTO cfg_pop_object_property (object_dbid, property_dbid, mandatory, default_value, property_order) VALUES
  (4, 23, 0, '', 23), (6, 23, 0, '', 23), (7, 27, 0, '1', 27), (7, 28, 0, '0', 28), (7, 26, 0, '140', 26), (15, 38, 0, '124', 38),
  (12, 5, 0, '', 5), (5, 4, 0, '60px', 4), (19, 4, 0, '2px', 4), (19, 35, 0, '110', 35),
  (13, 40, 0, '', 40), (13, 41, 0, '100px', 41), (13, 42, 0, '20px', 42), (20, 43, 0, '', 43), (14, 44, 0, '', 44), (14, 45, 0, '', 45),
  (6, 46, 0, '0px', 46);
-- Label and box: the font color on every page object, the label width where a label stands beside a box, the box colors and border where
-- the box takes the object's style
INSERT INTO cfg_pop_object_property (object_dbid, property_dbid, mandatory, default_value, property_order)
  SELECT o.dbid, p.dbid, 0, CASE p.dbid WHEN 47 THEN '0px' WHEN 48 THEN '#000000' WHEN 51 THEN '1px' ELSE '' END, p.dbid
  FROM cfg_pop_object o, cfg_pop_property p
  WHERE o.category = 'PAGE' AND (p.dbid = 48 OR p.dbid = 47 AND o.dbid NOT IN (12, 20) OR p.dbid IN (49, 50, 51) AND o.dbid NOT IN (6, 12));
