/*
 * The three ways a scan can end: success, cancel or failure.
 */
package dalravex.cardrec;

/**
 * 识别状态
 */
public enum Status {
    SCAN_SUCCESS,
    SCAN_CANCEL,
    SCAN_FAILED
}
