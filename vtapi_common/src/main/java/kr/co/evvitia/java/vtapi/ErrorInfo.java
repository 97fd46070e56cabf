/*
 * Holds an error code and message set once by the constructor; only the message can be read back.
 */
package kr.co.evvitia.java.vtapi;

/**
 * Code and text of the last failure on one handle; 0 and an empty text when there was none.
 */
public class ErrorInfo {
	private int errcode;
	private String errmsg;

	//Native method에서 호출됨!!!(인자 변경 X)
	public ErrorInfo(int errcode, String errmsg) {
		this.errcode = errcode;
		this.errmsg = errmsg;
	}

	public String getErrmsg() {
		return errmsg;
	}
}
