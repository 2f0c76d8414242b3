package com.rentanix.adlib.exad;

import org.json.JSONObject;

/**
 * Errors 0, 100 and 201 may arrive synchronously inside loadAd. Network results arrive later on
 * the Handler's thread.
 */
public interface ExAdListener {

	/**
	 * onAdLoaded(JSONObject obj)<br><br>
	 * 광고 수신에 성공시 호출 된다. JSONObject 형태이다.
	 * @param obj : 광고 내용
	 */
	public void onAdLoaded(JSONObject obj);
	
	/**
	 * onAdError(int errorCode)<br><br>
	 * 광고 수신에 실패 시 호출 된다. 에러 코드는 다음과 같다.<br><br>
	 * - AD_SDK_LOADING = 0; 광고 URL 없음 또는 SDK 설정 초기화 전<br>
	 * - NETWORK_ERROR = 300; 네트워크가 불안정한 상태<br>
	 * - NO_AD = 200; 광고 없음<br>
	 * - NO_QUERY = 201; 재요청 대기 시간이 지나지 않아 요청하지 않음<br>
	 * - DATA_ERROR = 400; 광고 JSON 포멧 에러<br>
	 * - AD_SDK_ERROR = 100; 광고 SDK 수신 에러
	 * @param errorCode : 에러코드
	 */
	public void onAdError(int errorCode);
	
}
