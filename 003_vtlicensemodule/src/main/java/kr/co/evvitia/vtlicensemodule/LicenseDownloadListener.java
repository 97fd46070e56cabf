package kr.co.evvitia.vtlicensemodule;

/**
 * 라이선스 다운로드 작업 결과를 전달받기 위한 인터페이스
 */
public interface LicenseDownloadListener {
    /**
     * 성공 시 호출되는 메소드
     *
     * @param HostType 성공 시, Host ID 방식
     *                 1.SUCCESS_HOST_TYPE_FIRST (0) - Widevine 기기 고유 ID 사용
     *                 2.SUCCESS_HOST_TYPE_SECOND (1) - Android ID 사용
     *
     */
    void onSuccess(int HostType);

    /**
     * 저장된 라이선스 파일을 읽지 못했거나 내용이 없을 경우 호출되는 메소드
     *
     * @param message 실패 메시지
     */
    void onFailure(String message);

    /**
     * 라이선스 조회 처리 중 에러 발생 시 호출되는 메소드.
     * <p>
     * 예: External Store에 write 권한 설정이 되지 않았거나,
     * 인터넷에 연결되지 않은 경우 등
     *
     * @param message 에러 메시지
     */
    void onError(String message);
}
