/*
 * Fetches a license by sending a hand-built SOAP request over a raw socket and extracting the text
 * of the get_licenseResult element. The CD key and host ID are XML-escaped into the envelope and
 * written after the HTTP headers. The reply is read in two parts: a fixed header chunk, then the
 * rest of the body, sized from Content-Length. The result text is either an error code, which
 * becomes a VwCertificateException via getErrMessage, or a license, which is returned with &lt;
 * and &gt; restored.
 */
package kr.co.evvitia.vtlicensemodule;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.net.UnknownHostException;

public class VwCertificateBySoap {
	private static final String LICENSE_PRODUCT_DOMAIN = "licensing.ttsvendor.example";
	private static final String LICENSE_DEVELOP_DOMAIN = "192.168.53.149";
	private static final String LICENSE_REQUEST_DOMAIN = "licensing.ttsvendor.example";
	//Tag
	private static final String LICENSE_PRODUCT_GETLICENSERESULT_TAG_START 	= "<get_licenseResult>";
	private static final String LICENSE_DEVELOP_GETLICENSERESULT_TAG_START 	= "<ns2:get_licenseResult>";
	private static final String LICENSE_REQUEST_GETLICENSERESULT_TAG_START 	= "<get_licenseResult>";
	private static final String LICENSE_PRODUCT_GETLICENSERESULT_TAG_END 	= "</get_licenseResult>";
	private static final String LICENSE_DEVELOP_GETLICENSERESULT_TAG_END 	= "</ns2:get_licenseResult>";
	private static final String LICENSE_REQUEST_GETLICENSERESULT_TAG_END 	= "</get_licenseResult>";

	static String getLicense(String CD_KEY, String hostID) throws VwCertificateException
	{
		// Empty inputs return null without contacting the server, and the caller treats null as no
		// content.
		if (CD_KEY == null || CD_KEY.length() == 0 || hostID == null || hostID.length() == 0) {
			return null;
		}

		String strVer = null;
		//요청 본문
		String SOUP_MSG;
		//요청 본문 1
		String SOUP_MSG_1 = "<?xml version=\"1.0\" encoding=\"utf-8\"?> \r\n"
				+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"> \r\n"
			    + "  <soap:Body> \r\n"
			    + "    <get_license xmlns=\"http://licensing.ttsvendor.example/ws\"> \r\n";
		//XML 특수문자 이스케이프
		String xmlCdKey = ReplaceString(ReplaceString(ReplaceString(CD_KEY, "&", "&amp;"), "<", "&lt;"), ">", "&gt;");
		// & is replaced first so the entities added later are not escaped again: "a<b&c" becomes
		// "a<b&amp;c" and then "a&lt;b&amp;c".
		String xmlHostId = ReplaceString(ReplaceString(ReplaceString(hostID, "&", "&amp;"), "<", "&lt;"), ">", "&gt;");
		//요청 본문 2
		String SOUP_MSG_2 = "      <cdkey>"+xmlCdKey+"</cdkey> \r\n"
				+ "      <host_id>"+xmlHostId+"</host_id> \r\n";
		//요청 본문 3
		String SOUP_MSG_3 = "   </get_license> \r\n"
				+ "  </soap:Body> \r\n"
				+ "</soap:Envelope> \r\n\r\n";
		SOUP_MSG = SOUP_MSG_1+SOUP_MSG_2+SOUP_MSG_3;
		
		//요청 헤더 1
		String HTTP_REQUEST_1 = "POST /ws/Verify.asmx HTTP/1.1\r\n";
		String HTTP_REQUEST_1_DOMAIN = LICENSE_PRODUCT_DOMAIN;
		//요청 헤더 2
		String HTTP_REQUEST_2 = "Content-Type: text/xml; charset=utf-8\r\n";
		//요청 헤더 3
		String HTTP_REQUEST_3 = "Content-Length: "+(SOUP_MSG.length())+"\r\n";
		//요청 헤더 4
		String HTTP_REQUEST_4 = "SOAPAction: \"http://licensing.ttsvendor.example/ws/get_license\" \r\n\r\n";
		//소켓으로 넘길 헤더에서 사용할 문자열
		String HTTP_REQUEST = HTTP_REQUEST_1 + "Host: "+HTTP_REQUEST_1_DOMAIN+"\r\n"
				+ HTTP_REQUEST_2+ HTTP_REQUEST_3+ HTTP_REQUEST_4;
		
		String VW_VERIFICATION_URL = "";
		int VW_VERIFICATION_PORT = 0;
		// The socket target comes from the vtlicense.host and vtlicense.port system properties,
		// defaulting to the product domain and port 80. The Host header always names the product
		// domain.
		VW_VERIFICATION_URL = System.getProperty("vtlicense.host", LICENSE_PRODUCT_DOMAIN);
		VW_VERIFICATION_PORT = Integer.getInteger("vtlicense.port", 80);
		
		//로그 기록용 - 에러코드, 에러메세지 초기화
		@SuppressWarnings("unused")
		int iErrorCode=-55;
		//Default error message
		String strErrorMessage = null;

		
		VwCertificateException vwe = null;
		
		try {
			//소켓을 생성하여 라이선스 인증 서버의 포트와 연결
			Socket socket = new Socket(VW_VERIFICATION_URL, VW_VERIFICATION_PORT);
			OutputStream out = socket.getOutputStream();
			//전송 인코딩 설정(utf-8)
			Writer writer = new OutputStreamWriter(out, "UTF-8");

			//본문 전송
			writer.write(HTTP_REQUEST+SOUP_MSG);
			writer.flush();

			//응답 메세지
			InputStream is = socket.getInputStream();

			//응답 메세지 배열=버퍼
			BufferedInputStream bis = new BufferedInputStream(is);

			//응답 첫 부분을 미리 읽음.
			int iFirstReadByte = 400; //Main Header + Message Header 길이 예상
			// Both the Content-Length header and the start of the XML body are looked up in this
			// first chunk of at most 400 bytes.
			byte[] bArrHttpHeader = new byte[iFirstReadByte];
			bis.read(bArrHttpHeader, 0, iFirstReadByte);

			String strHttpHeader = new String(bArrHttpHeader);

			//응답 메세지에서 본문 길이 String
			int iIndex1 = strHttpHeader.indexOf("Content-Length:");
			int iIndex2 = strHttpHeader.indexOf("<?xml");

			//응답 메세지에서 본문 길이를 알아냄.
			String strContentLangth = strHttpHeader.substring(iIndex1);
			int iContentLength = strContentLangth.indexOf(System.getProperty("line.separator"));
			String strXmlLength = strContentLangth.substring(("Content-Length:").length(), iContentLength);

			//응답 메세지에서 이미 읽은 부분을 제외한 나머지 부분의 길이.
			int iSubLength = strHttpHeader.substring(iIndex2).length();

			strXmlLength = strXmlLength.trim();

			//응답 본문 길이 형변환
			int iXmlLength = new Integer(strXmlLength);

			//응답 본문 배열
			byte[] bArrXml = new byte[iXmlLength-iSubLength];
			// Body bytes already consumed by the first read are subtracted. With Content-Length
			// 1000 and 150 characters from <?xml to the end of the chunk, 850 more bytes are read,
			// and the tag search runs on those bytes only.
			bis.read(bArrXml);
			String strXml = new String(bArrXml);
			
			int iIndex3=strXml.indexOf(LICENSE_REQUEST_GETLICENSERESULT_TAG_START);
			int iIndex4=strXml.indexOf(LICENSE_REQUEST_GETLICENSERESULT_TAG_END);
			strVer = strXml.substring(iIndex3 + LICENSE_REQUEST_GETLICENSERESULT_TAG_START.length(), iIndex4);
			
			//소켓 종료
			out.close();
			writer.close();
			is.close();
			bis.close();
			socket.close();
			
			if(strVer == null){
				iErrorCode = -56;
				strErrorMessage = "It has no Certificate's contents.";
				vwe = new VwCertificateException(iErrorCode, strErrorMessage);
				throw vwe;
			}
			
			// The search starts at index 1, so a colon in the first position is not taken as the
			// separator. With no colon, the whole text must be a numeric error code: "-12" is
			// thrown as code -12 with its looked-up message, and non-numeric text is thrown as
			// -155 with the text as the message.
			int iIndex = strVer.indexOf(":",1);

			if(iIndex == -1){
				try{
					iErrorCode = new Integer(strVer);
				}catch(Exception excep){
					vwe = new VwCertificateException(-155, strVer);
					throw vwe;
				}
				strErrorMessage = VwCertificateException.getErrMessage(iErrorCode);
				vwe = new VwCertificateException(iErrorCode, strErrorMessage);
				throw vwe;
			}

			String strLicense = strVer.substring(0, iIndex);
			strLicense = strLicense.trim();

			if(strLicense == null){
				iErrorCode = -57;
				strErrorMessage = "Invalid format for License";
				vwe = new VwCertificateException(iErrorCode, strErrorMessage);
				throw vwe;
			}

			//첫 부분이 숫자이면 서버가 반환한 에러 코드
			Object objInt;

			// With a colon, the part before it decides. "-12:x" parses as a number and is thrown
			// as that server code. A non-numeric prefix raises NumberFormatException, which is
			// swallowed, so the text falls through as the license.
			try {
				objInt = new Integer(strLicense);
				iErrorCode = (Integer) objInt;
				strErrorMessage = VwCertificateException.getErrMessage(iErrorCode);
				vwe = new VwCertificateException(iErrorCode, strErrorMessage);
				throw vwe;
			} catch (NumberFormatException nfe) {
			}

		}catch(UnknownHostException ukhe){
			// A host that cannot be resolved maps to -107. VwCertificateExceptions from the checks
			// above are logged and rethrown, and anything else becomes -155 with its message.
			iErrorCode = -107;
			strErrorMessage = "INTERNET: Current process has android.permission.INTERNET. or Is not connected to the Internet. ";
			vwe = new VwCertificateException(iErrorCode, strErrorMessage);
			throw vwe;	
		}catch(VwCertificateException vwce){
			Log.e("VwCertificateException", "ErrorCode : "+vwce.errorCode);
			Log.e("VwCertificateException", "ErrorMessage : "+vwce.errorMessage);
			vwe = new VwCertificateException(vwce.errorCode, vwce.errorMessage);
			throw vwe;
		}catch(Exception ex){
			vwe = new VwCertificateException(-155, ex.getMessage());
			throw vwe;
		}
		
		//응답 본문 중 특수문자 부분을 (ex. -> &lt.) 원래의 문자("<")로 바꾸기 위함
		strVer = ReplaceString(strVer, "&lt;", "<");
		// Only &lt; and &gt; are restored; &amp; stays encoded in the returned license.
		strVer = ReplaceString(strVer, "&gt;", ">");
		
		return strVer;
	}
	
	/**
	 * Replaces each non-overlapping match, scanning left to right from the end of the previous
	 * match. Null or empty input returns an empty string rather than null.
	 */
	public static String ReplaceString( String Expression, String Pattern, String Rep )
    {
		if(Expression == null || Expression.equals("")){
			Expression = "";
		}else{
			int s=0;
	    	int e=0;
	    	StringBuffer result=new StringBuffer();
	    	
	    	while( (e=Expression.indexOf(Pattern, s)) >= 0 ){
	    	    result.append( Expression.substring( s, e ) );
	    	    result.append( Rep );
	    	    s=e+Pattern.length();
	    	}
	    	
	    	result.append( Expression.substring(s) );
	    	Expression = result.toString();
		}
		
    	return Expression;
    }
}
