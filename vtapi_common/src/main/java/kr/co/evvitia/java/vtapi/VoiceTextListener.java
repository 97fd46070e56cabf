package kr.co.evvitia.java.vtapi;

/**
 * 
 * <ul>
 * >> 콜백 인터페이스
 * >> 적용은 application(java) level 에서...
 * </ul>
 *
 */
public interface VoiceTextListener extends VoiceTextExtendListener, VoiceTextBufferListener {
}
