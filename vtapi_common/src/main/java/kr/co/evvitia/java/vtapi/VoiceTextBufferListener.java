package kr.co.evvitia.java.vtapi;

/**
 * 
 * <ul>
 * >> evvitia speecch 버퍼용 콜백 인터페이스
 * >> application(java) level Listener
 * </ul>
 *
 */
public interface VoiceTextBufferListener {
	/**
	 * Called for each non-empty output chunk. A null buffer with size -1 marks the end of
	 * synthesis.
	 */
	public void onReadBuffer(byte[] buffer, int bufferSize);
	public void onError(String errorMsg);
}
