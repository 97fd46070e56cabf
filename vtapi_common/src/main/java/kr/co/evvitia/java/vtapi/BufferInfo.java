/*
 * Holds an audio byte array with a count stored apart from the array's length.
 */
package kr.co.evvitia.java.vtapi;

/**
 * One chunk of synthesised audio handed out by getBufferSync. A size of 0 ends the stream.
 */
public class BufferInfo {
	private byte[] buffer;
	private int size;

	//Native method에서 호출됨!!!(인자 변경 X)
	public BufferInfo(byte[] buffer, int size) {
		this.buffer = buffer;
		this.size = size;
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public byte[] getBuffer() {
		return buffer;
	}

	public int getSize() {
		return size;
	}
}
