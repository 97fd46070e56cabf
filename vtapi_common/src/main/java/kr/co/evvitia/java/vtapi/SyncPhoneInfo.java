/*
 * Holds a phone's index and length; the index can be reset later, but the length stays as
 * constructed.
 */
package kr.co.evvitia.java.vtapi;

/**
 * Timing data for one phone of a word.
 */
public class SyncPhoneInfo {
	private int index;
	private int length;

	//Native method에서 호출됨!!!(인자 변경 X)
	public SyncPhoneInfo(int index, int length) {
		this.index = index;
		this.length = length;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getLength() {
		return length;
	}
}
