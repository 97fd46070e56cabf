/*
 * Holds one mark position that setPosInText can overwrite after construction.
 */
package kr.co.evvitia.java.vtapi;

/**
 * Position of one SSML mark, in UTF-8 bytes as the engine gives it, in chars once fixed.
 */
public class SyncMarkInfo {
	private int posInText;

	//Native method에서 호출됨!!!(인자 변경 X)
	public SyncMarkInfo(int posInText) {
		this.posInText = posInText;
	}

	public int getPosInText() {
		return posInText;
	}

	/**
	 * For example, byte offset 6 after two 3-byte Hangul characters becomes character position 2.
	 */
	public void setPosInText(int posInText) {
		this.posInText = posInText;
	}
}
