/*
 * Describes one synthesized word for synchronization. The constructor sets its index, a length,
 * and its start and end positions in the input text. The word string and the list of SyncPhoneInfo
 * entries stay null until setWord and setPhoneList are called.
 */
package kr.co.evvitia.java.vtapi;

import java.util.List;

public class SyncWordInfo {
	private int index;
	private int length;
	private int startPosInText; // Word의 시작지점 (텍스트 단위)
	private int endPosInText; // Word의 종료지점 (텍스트 단위)
	private String word;
	private List<SyncPhoneInfo> phoneList;
	
	public SyncWordInfo(int index, int length, int startPosInText, int endPosInText) {
		this.index = index;
		this.length = length;
		this.startPosInText = startPosInText;
		this.endPosInText = endPosInText;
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

	public void setLength(int length) {
		this.length = length;
	}

	public int getStartPosInText() {
		return startPosInText;
	}

	public void setStartPosInText(int startPosInText) {
		this.startPosInText = startPosInText;
	}

	public int getEndPosInText() {
		return endPosInText;
	}

	public void setEndPosInText(int endPosInText) {
		this.endPosInText = endPosInText;
	}

	public List<SyncPhoneInfo> getPhoneList() {
		return phoneList;
	}

	/**
	 * Stores the caller's list reference as it is, so later changes to that list show through
	 * getPhoneList.
	 */
	public void setPhoneList(List<SyncPhoneInfo> phoneList) {
		this.phoneList = phoneList;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

}
