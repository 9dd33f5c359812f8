/*
 * Numbers every token kind and scanner state of the configuration language and maps each kind back
 * to printable text. The int constants are token kinds, so no two of them may share a value within
 * the kind range. tokenImage is indexed by the same numbers. It holds the quoted spelling for
 * fixed tokens and an angle-bracketed name for pattern tokens, which suits messages that name a
 * token. DEFAULT, ONE_LINE_COMMENT and C_COMMENT form a separate numbering for scanner states.
 * Adding or moving a kind means changing both its constant and its tokenImage slot together.
 */
package com.sap.tracelog;

/**
 * Interface fields are implicitly public static final, so each int here is a compile-time constant
 * copied into the code that uses it; renumbering a kind requires recompiling every reader.
 */
public interface ConfigParserConstants {
  /**
   * Kind 0 marks the end of input; tokenImage[0] is "<EOF>".
   */
  int EOF = 0;
  int ONE_LINE_COMMENT_END = 8;
  /**
   * Kinds 12 to 28 are pattern tokens, shown in tokenImage by name in angle brackets rather than
   * by a fixed spelling; for example tokenImage[12] is "<INT>".
   */
  int INT = 12;
  int CS_STR = 13;
  int C_STR = 14;
  int IMP = 15;
  int SEV = 16;
  /**
   * LOG_LEVEL, 17, is a pattern kind and is distinct from the keyword kind ID_LOG_LEVEL, 264,
   * spelled "log_level".
   */
  int LOG_LEVEL = 17;
  int ESC_CHAR = 18;
  int O_CHAR = 19;
  int X_CHAR = 20;
  int AZ = 21;
  int KWD_ID = 22;
  int DEC = 23;
  int D19 = 24;
  int OCT = 25;
  int O03 = 26;
  int HEX = 27;
  int EOL = 28;
  /**
   * Kinds 29 to 56 are operators whose tokenImage entry is their exact spelling; for example
   * TK_LSHIFTEQ is 38 and tokenImage[38] is "<<=". Compound assignments come first, then
   * comparisons, shifts, arithmetic and the unary operators.
   */
  int TK_EQ = 29;
  int TK_OREQ = 30;
  int TK_XOREQ = 31;
  int TK_ANDEQ = 32;
  int TK_MINUSEQ = 33;
  int TK_PLUSEQ = 34;
  int TK_MULTEQ = 35;
  int TK_DIVEQ = 36;
  int TK_MODEQ = 37;
  int TK_LSHIFTEQ = 38;
  int TK_RSHIFTEQ = 39;
  int TK_NOTEQ = 40;
  int TK_EQEQ = 41;
  int TK_LT = 42;
  int TK_LE = 43;
  int TK_GE = 44;
  int TK_GT = 45;
  int TK_LSHIFT = 46;
  int TK_RSHIFT = 47;
  int TK_MINUS = 48;
  int TK_PLUS = 49;
  int TK_MULT = 50;
  int TK_DIV = 51;
  int TK_MOD = 52;
  int TK_MINUSMINUS = 53;
  int TK_PLUSPLUS = 54;
  int TK_NOT = 55;
  int TK_COMPL = 56;
  /**
   * Kinds 57 to 69 are statement and type keywords, spelled in lower case; for example KW_EPRINT,
   * 61, is "eprint".
   */
  int KW_IF = 57;
  int KW_ELSE = 58;
  int KW_ECHO = 59;
  int KW_PRINT = 60;
  int KW_EPRINT = 61;
  int KW_WARN = 62;
  int KW_DIE = 63;
  int KW_SYSTEM = 64;
  int KW_BOOL = 65;
  int KW_INT = 66;
  int KW_STRING = 67;
  int KW_GETENV = 68;
  int KW_LOAD = 69;
  int ID_ACTIVE = 70;
  int ID_ALERT = 71;
  int ID_KEEP = 72;
  int ID_APPEND = 73;
  int ID_ALWAYS_CLOSE = 74;
  /**
   * From here to 279 each ID_ kind is one fixed word. The constant name does not always match the
   * spelling, so check tokenImage to find out which text a kind accepts.
   */
  int ID_SCOPE_ONLY = 75;
  int ID_FALSE = 76;
  int ID_TRUE = 77;
  int ID_DEBUG = 78;
  int ID_RELEASE = 79;
  int ID_WINDOWS = 80;
  int ID_WIN32 = 81;
  int ID_WIN64 = 82;
  int ID_UNIX = 83;
  int ID_SOLARIS = 84;
  int ID_AIX = 85;
  int ID_HPUX = 86;
  int ID_LINUX = 87;
  int ID_CXX = 88;
  int ID_JAVA = 89;
  int ID_PULLABLE = 90;
  int ID_MAIN_DEVICE = 91;
  int ID_SIZE = 92;
  int ID_DISPLAY_MASK = 93;
  int ID_DISPLAY_WIDTH_MAJOR_STEPS = 94;
  int ID_DISPLAY_WIDTH_MINOR_STEPS = 95;
  int ID_DISPLAY_WIDTH_WORKFLOW_NAMES = 96;
  int ID_DISPLAY_WIDTH_WORKFLOW_IDS = 97;
  int ID_DISPLAY_WIDTH_ACTORS = 98;
  /**
   * The display-width words put the suffix last: ID_DISPLAY_WIDTH_MAJOR_STEPS, 94, is spelled
   * "major_steps_display_width", and the block runs to 98.
   */
  int ID_FEATURE_MASK = 99;
  int ID_ASSIGN_MASK = 100;
  int ID_KEEP_NUM = 101;
  int ID_DATAMODEL = 102;
  int ID_PID = 103;
  int ID_DEVICE_ID = 104;
  int ID_PERIOD_S = 105;
  int ID_FLD_TIME = 106;
  int ID_FLD_RANK = 107;
  int ID_FLD_IMPORTANCE = 108;
  int ID_FLD_SEVERITY = 109;
  int ID_FLD_EXC = 110;
  /**
   * Kinds 106 to 151 are the "field_" words, one per field, listed in the same order as the _2
   * block that starts at 152.
   */
  int ID_FLD_PID = 111;
  int ID_FLD_TID = 112;
  int ID_FLD_SCOPE = 113;
  int ID_FLD_MAJOR_TICK = 114;
  int ID_FLD_MINOR_TICK = 115;
  int ID_FLD_MAJOR_DEPTH = 116;
  int ID_FLD_MINOR_DEPTH = 117;
  int ID_FLD_ROOT_NAME = 118;
  int ID_FLD_ROOT_ID = 119;
  int ID_FLD_CALLER_NAME = 120;
  int ID_FLD_CALLER_ID = 121;
  int ID_FLD_CALLEE_NAME = 122;
  int ID_FLD_CALLEE_ID = 123;
  int ID_FLD_USER = 124;
  int ID_FLD_ARCHITECT = 125;
  int ID_FLD_DEVELOPER = 126;
  int ID_FLD_ADMINISTRATOR = 127;
  int ID_FLD_CONSOLE = 128;
  int ID_FLD_MSG = 129;
  int ID_FLD_SRC_FILE = 130;
  int ID_FLD_SRC_LINE = 131;
  int ID_FLD_SRC_FUNC = 132;
  int ID_FLD_SRC_UNIT = 133;
  int ID_FLD_NONE = 134;
  int ID_FLD_DEBUG = 135;
  int ID_FLD_OS = 136;
  int ID_FLD_PROCESS = 137;
  int ID_FLD_DIAGNOSTIC = 138;
  int ID_FLD_MAJOR_STEPS = 139;
  int ID_FLD_MINOR_STEPS = 140;
  int ID_FLD_STEPS = 141;
  int ID_FLD_TICK = 142;
  int ID_FLD_DEPTH = 143;
  int ID_FLD_ROOT = 144;
  int ID_FLD_CALLER = 145;
  int ID_FLD_CALLEE = 146;
  int ID_FLD_WORKFLOW = 147;
  int ID_FLD_WORKFLOW_NAMES = 148;
  int ID_FLD_WORKFLOW_IDS = 149;
  int ID_FLD_ACTORS = 150;
  int ID_FLD_ALL = 151;
  int ID_FLD_TIME_2 = 152;
  int ID_FLD_RANK_2 = 153;
  int ID_FLD_IMPORTANCE_2 = 154;
  int ID_FLD_SEVERITY_2 = 155;
  int ID_FLD_EXC_2 = 156;
  /**
   * Kinds 152 to 197 repeat the 106 to 151 list with "_mask" spellings. Each _2 kind is exactly 46
   * above its partner; for example ID_FLD_MSG is 129, "field_msg", and ID_FLD_MSG_2 is 175,
   * "msg_mask".
   */
  int ID_FLD_PID_2 = 157;
  int ID_FLD_TID_2 = 158;
  int ID_FLD_SCOPE_2 = 159;
  int ID_FLD_MAJOR_TICK_2 = 160;
  int ID_FLD_MINOR_TICK_2 = 161;
  int ID_FLD_MAJOR_DEPTH_2 = 162;
  int ID_FLD_MINOR_DEPTH_2 = 163;
  int ID_FLD_ROOT_NAME_2 = 164;
  int ID_FLD_ROOT_ID_2 = 165;
  int ID_FLD_CALLER_NAME_2 = 166;
  int ID_FLD_CALLER_ID_2 = 167;
  int ID_FLD_CALLEE_NAME_2 = 168;
  int ID_FLD_CALLEE_ID_2 = 169;
  int ID_FLD_USER_2 = 170;
  int ID_FLD_ARCHITECT_2 = 171;
  int ID_FLD_DEVELOPER_2 = 172;
  /**
   * Spelled "consultant_mask" in tokenImage, not "administrator_mask"; its partner
   * ID_FLD_ADMINISTRATOR, 127, is "field_administrator".
   */
  int ID_FLD_ADMINISTRATOR_2 = 173;
  int ID_FLD_CONSOLE_2 = 174;
  int ID_FLD_MSG_2 = 175;
  int ID_FLD_SRC_FILE_2 = 176;
  int ID_FLD_SRC_LINE_2 = 177;
  int ID_FLD_SRC_FUNC_2 = 178;
  int ID_FLD_SRC_UNIT_2 = 179;
  int ID_FLD_NONE_2 = 180;
  int ID_FLD_DEBUG_2 = 181;
  int ID_FLD_OS_2 = 182;
  int ID_FLD_PROCESS_2 = 183;
  int ID_FLD_DIAGNOSTIC_2 = 184;
  int ID_FLD_MAJOR_STEPS_2 = 185;
  int ID_FLD_MINOR_STEPS_2 = 186;
  int ID_FLD_STEPS_2 = 187;
  int ID_FLD_TICK_2 = 188;
  int ID_FLD_DEPTH_2 = 189;
  int ID_FLD_ROOT_2 = 190;
  int ID_FLD_CALLER_2 = 191;
  int ID_FLD_CALLEE_2 = 192;
  int ID_FLD_WORKFLOW_2 = 193;
  int ID_FLD_WORKFLOW_NAMES_2 = 194;
  int ID_FLD_WORKFLOW_IDS_2 = 195;
  int ID_FLD_ACTORS_2 = 196;
  int ID_FLD_ALL_2 = 197;
  /**
   * Kinds 198 to 203 are the "feature_" words.
   */
  int ID_FEAT_REGULAR = 198;
  int ID_FEAT_CONTEXT = 199;
  int ID_FEAT_ADMIN = 200;
  int ID_FEAT_NONE = 201;
  int ID_FEAT_NON_REGULAR = 202;
  int ID_FEAT_ALL = 203;
  /**
   * Kinds 204 to 211 are the "assign_" words; ID_ASGN_LOG_LEVEL, 211, is "assign_log_level".
   */
  int ID_ASGN_SAP_TRACE_LEVEL = 204;
  int ID_ASGN_SAP_LOG_LEVEL = 205;
  int ID_ASGN_SCOPE_ONLY = 206;
  int ID_ASGN_FEATURE_MASK = 207;
  int ID_ASGN_APPEND = 208;
  int ID_ASGN_NONE = 209;
  int ID_ASGN_ALL = 210;
  int ID_ASGN_LOG_LEVEL = 211;
  int ID_ABOUT = 212;
  int ID_OUTPUT_FILE = 213;
  int ID_ERROR_FILE = 214;
  int ID_LOG_EXT = 215;
  int ID_LOG_DIR = 216;
  int ID_ADMINISTRATOR = 217;
  /**
   * Spelled "consultant", not "administrator", while ID_ADMINISTRATOR, 217, is "administrator".
   */
  int ID_ADMINISTRATOR_2 = 218;
  int ID_CONSOLE = 219;
  int ID_SINGLE_QUOTE = 220;
  int ID_DOUBLE_QUOTE = 221;
  int ID_NEW_LINE = 222;
  /**
   * Kinds 223 to 225 are the short spellings "sq", "dq" and "nl" of the three words at 220 to 222.
   */
  int ID_SINGLE_QUOTE_2 = 223;
  int ID_DOUBLE_QUOTE_2 = 224;
  int ID_NEW_LINE_2 = 225;
  int ID_STDOUT = 226;
  int ID_STDERR = 227;
  int ID_HOST = 228;
  int ID_PROCESS = 229;
  int ID_OSKIND = 230;
  int ID_COMPILE_OPTION = 231;
  int ID_DEVICE_NAME = 232;
  /**
   * Spelled just "name", while ID_DEVICE_NAME, 232, is "device_name".
   */
  int ID_DEVICE_NAME_2 = 233;
  int ID_MAIN_DEVICE_NAME = 234;
  int ID_LANGUAGE = 235;
  int ID_CONFIG_FILE = 236;
  /**
   * ID_IMP, 237, is spelled "importance", and the size words "xs", "s", "m", "l" and "xl" follow
   * at 238 to 242.
   */
  int ID_IMP = 237;
  int ID_XS = 238;
  int ID_S = 239;
  int ID_M = 240;
  int ID_L = 241;
  int ID_XL = 242;
  /**
   * ID_SEV, 243, is spelled "severity", and the five severity words follow at 244 to 248.
   */
  int ID_SEV = 243;
  int ID_SUCCESS = 244;
  int ID_WARNING = 245;
  int ID_ERROR = 246;
  int ID_ASSERT = 247;
  int ID_FATAL = 248;
  /**
   * Trace words run from 249 ("sap_trace_level") to 255. "trace_info" and "trace_information" are
   * separate kinds, 253 and 254.
   */
  int ID_SAP_TRACE_LEVEL = 249;
  int ID_TRACE_NONE = 250;
  int ID_TRACE_DEBUG = 251;
  int ID_TRACE_PATH = 252;
  int ID_TRACE_INFO = 253;
  int ID_TRACE_INFORMATION = 254;
  int ID_TRACE_ERROR = 255;
  /**
   * Log words run from 256 ("sap_log_level") to 263. The short and long spellings of info and warn
   * each get their own kind.
   */
  int ID_SAP_LOG_LEVEL = 256;
  int ID_LOG_NONE = 257;
  int ID_LOG_INFO = 258;
  int ID_LOG_INFORMATION = 259;
  int ID_LOG_WARN = 260;
  int ID_LOG_WARNING = 261;
  int ID_LOG_ERROR = 262;
  int ID_LOG_FATAL = 263;
  /**
   * Kinds 265 to 268, "none", "low", "medium" and "high", follow ID_LOG_LEVEL.
   */
  int ID_LOG_LEVEL = 264;
  int ID_NONE = 265;
  int ID_LOW = 266;
  int ID_MEDIUM = 267;
  int ID_HIGH = 268;
  int ID_STARTS_WITH = 269;
  int ID_ENDS_WITH = 270;
  int ID_CONTAINS = 271;
  int ID_FILE = 272;
  int ID_LINE = 273;
  int ID_FUNC = 274;
  int ID_UNIT = 275;
  int ID_CSN_COMPONENT = 276;
  int ID_FROM_FILE = 277;
  int ID_FROM_FILE_AND_LINE = 278;
  int ID_FROM_SUBUNIT = 279;
  /**
   * This is the highest named kind, and tokenImage[280] is the pattern entry "<ID_UNEXPECTED>".
   * Kinds 281 to 296 are the punctuation tokens ";" through ".", which have images but no
   * constants.
   */
  int ID_UNEXPECTED = 280;

  /**
   * Scanner states are numbered from 0 apart from token kinds, so DEFAULT has the same value as
   * EOF, but the two are not interchangeable.
   */
  int DEFAULT = 0;
  int ONE_LINE_COMMENT = 1;
  int C_COMMENT = 2;

  /**
   * The array has length 297, with indexes 0 to 296, and tokenImage[k] is the text for kind k. An
   * entry must be added or removed at the same position as its kind number, or every later image
   * shifts by one.
   */
  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\t\"",
    "\"\\r\"",
    "\"\\n\"",
    "\"#\"",
    "\"//\"",
    "\"/*\"",
    "<ONE_LINE_COMMENT_END>",
    "<token of kind 9>",
    "\"*/\"",
    "<token of kind 11>",
    "<INT>",
    "<CS_STR>",
    "<C_STR>",
    "<IMP>",
    "<SEV>",
    "<LOG_LEVEL>",
    "<ESC_CHAR>",
    "<O_CHAR>",
    "<X_CHAR>",
    "<AZ>",
    "<KWD_ID>",
    "<DEC>",
    "<D19>",
    "<OCT>",
    "<O03>",
    "<HEX>",
    "<EOL>",
    "\"=\"",
    "\"|=\"",
    "\"^=\"",
    "\"&=\"",
    "\"-=\"",
    "\"+=\"",
    "\"*=\"",
    "\"/=\"",
    "\"%=\"",
    "\"<<=\"",
    "\">>=\"",
    "\"!=\"",
    "\"==\"",
    "\"<\"",
    "\"<=\"",
    "\">=\"",
    "\">\"",
    "\"<<\"",
    "\">>\"",
    "\"-\"",
    "\"+\"",
    "\"*\"",
    "\"/\"",
    "\"%\"",
    "\"--\"",
    "\"++\"",
    "\"!\"",
    "\"~\"",
    "\"if\"",
    "\"else\"",
    "\"echo\"",
    "\"print\"",
    "\"eprint\"",
    "\"warn\"",
    "\"die\"",
    "\"system\"",
    "\"bool\"",
    "\"int\"",
    "\"string\"",
    "\"getenv\"",
    "\"load\"",
    "\"active\"",
    "\"alert\"",
    "\"keep\"",
    "\"append\"",
    "\"always_close\"",
    "\"scope_only\"",
    "\"false\"",
    "\"true\"",
    "\"debug\"",
    "\"release\"",
    "\"windows\"",
    "\"win32\"",
    "\"win64\"",
    "\"unix\"",
    "\"solaris\"",
    "\"aix\"",
    "\"hpux\"",
    "\"linux\"",
    "\"cxx\"",
    "\"java\"",
    "\"pullable\"",
    "\"main_device\"",
    "\"size\"",
    "\"display_mask\"",
    "\"major_steps_display_width\"",
    "\"minor_steps_display_width\"",
    "\"workflow_names_display_width\"",
    "\"workflow_ids_display_width\"",
    "\"actors_display_width\"",
    "\"feature_mask\"",
    "\"assign_mask\"",
    "\"keep_num\"",
    "\"data_model\"",
    "\"pid\"",
    "\"device_id\"",
    "\"period_s\"",
    "\"field_time\"",
    "\"field_rank\"",
    "\"field_importance\"",
    "\"field_severity\"",
    "\"field_exc\"",
    "\"field_pid\"",
    "\"field_tid\"",
    "\"field_scope\"",
    "\"field_major_tick\"",
    "\"field_minor_tick\"",
    "\"field_major_depth\"",
    "\"field_minor_depth\"",
    "\"field_root_name\"",
    "\"field_root_id\"",
    "\"field_caller_name\"",
    "\"field_caller_id\"",
    "\"field_callee_name\"",
    "\"field_callee_id\"",
    "\"field_user\"",
    "\"field_architect\"",
    "\"field_developer\"",
    "\"field_administrator\"",
    "\"field_console\"",
    "\"field_msg\"",
    "\"field_src_file\"",
    "\"field_src_line\"",
    "\"field_src_func\"",
    "\"field_src_unit\"",
    "\"field_none\"",
    "\"field_debug\"",
    "\"field_os\"",
    "\"field_process\"",
    "\"field_diagnostic\"",
    "\"field_major_steps\"",
    "\"field_minor_steps\"",
    "\"field_steps\"",
    "\"field_tick\"",
    "\"field_depth\"",
    "\"field_root\"",
    "\"field_caller\"",
    "\"field_callee\"",
    "\"field_workflow\"",
    "\"field_workflow_names\"",
    "\"field_workflow_ids\"",
    "\"field_actors\"",
    "\"field_all\"",
    "\"time_mask\"",
    "\"rank_mask\"",
    "\"importance_mask\"",
    "\"severity_mask\"",
    "\"exc_mask\"",
    "\"pid_mask\"",
    "\"tid_mask\"",
    "\"scope_mask\"",
    "\"major_tick_mask\"",
    "\"minor_tick_mask\"",
    "\"major_depth_mask\"",
    "\"minor_depth_mask\"",
    "\"root_name_mask\"",
    "\"root_id_mask\"",
    "\"caller_name_mask\"",
    "\"caller_id_mask\"",
    "\"callee_name_mask\"",
    "\"callee_id_mask\"",
    "\"user_mask\"",
    "\"architect_mask\"",
    "\"developer_mask\"",
    "\"consultant_mask\"",
    "\"console_mask\"",
    "\"msg_mask\"",
    "\"src_file_mask\"",
    "\"src_line_mask\"",
    "\"src_func_mask\"",
    "\"src_unit_mask\"",
    "\"none_mask\"",
    "\"debug_mask\"",
    "\"os_mask\"",
    "\"process_mask\"",
    "\"diagnostic_mask\"",
    "\"major_steps_mask\"",
    "\"minor_steps_mask\"",
    "\"steps_mask\"",
    "\"tick_mask\"",
    "\"depth_mask\"",
    "\"root_mask\"",
    "\"caller_mask\"",
    "\"callee_mask\"",
    "\"workflow_mask\"",
    "\"workflow_names_mask\"",
    "\"workflow_ids_mask\"",
    "\"actors_mask\"",
    "\"all_mask\"",
    "\"feature_regular\"",
    "\"feature_context\"",
    "\"feature_admin\"",
    "\"feature_none\"",
    "\"feature_non_regular\"",
    "\"feature_all\"",
    "\"assign_sap_trace_level\"",
    "\"assign_sap_log_level\"",
    "\"assign_scope_only\"",
    "\"assign_feature_mask\"",
    "\"assign_append\"",
    "\"assign_none\"",
    "\"assign_all\"",
    "\"assign_log_level\"",
    "\"about\"",
    "\"output_file\"",
    "\"error_file\"",
    "\"log_ext\"",
    "\"log_dir\"",
    "\"administrator\"",
    "\"consultant\"",
    "\"console\"",
    "\"single_quote\"",
    "\"double_quote\"",
    "\"new_line\"",
    "\"sq\"",
    "\"dq\"",
    "\"nl\"",
    "\"stdout\"",
    "\"stderr\"",
    "\"host\"",
    "\"process\"",
    "\"oskind\"",
    "\"compile_option\"",
    "\"device_name\"",
    "\"name\"",
    "\"main_device_name\"",
    "\"language\"",
    "\"config_file\"",
    "\"importance\"",
    "\"xs\"",
    "\"s\"",
    "\"m\"",
    "\"l\"",
    "\"xl\"",
    "\"severity\"",
    "\"success\"",
    "\"warning\"",
    "\"error\"",
    "\"assert\"",
    "\"fatal\"",
    "\"sap_trace_level\"",
    "\"trace_none\"",
    "\"trace_debug\"",
    "\"trace_path\"",
    "\"trace_info\"",
    "\"trace_information\"",
    "\"trace_error\"",
    "\"sap_log_level\"",
    "\"log_none\"",
    "\"log_info\"",
    "\"log_information\"",
    "\"log_warn\"",
    "\"log_warning\"",
    "\"log_error\"",
    "\"log_fatal\"",
    "\"log_level\"",
    "\"none\"",
    "\"low\"",
    "\"medium\"",
    "\"high\"",
    "\"starts_with\"",
    "\"ends_with\"",
    "\"contains\"",
    "\"file\"",
    "\"line\"",
    "\"func\"",
    "\"unit\"",
    "\"csn_component\"",
    "\"from_file\"",
    "\"from_file_and_line\"",
    "\"from_subunit\"",
    "<ID_UNEXPECTED>",
    "\";\"",
    "\"[\"",
    "\"]\"",
    "\"{\"",
    "\"}\"",
    "\"(\"",
    "\")\"",
    "\"?\"",
    "\":\"",
    "\"||\"",
    "\"&&\"",
    "\"|\"",
    "\"^\"",
    "\"&\"",
    "\",\"",
    "\".\"",
  };
}
