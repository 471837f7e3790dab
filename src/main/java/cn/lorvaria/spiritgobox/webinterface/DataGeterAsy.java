/*
 * Declares three fetch operations, each given a two-dimensional String parameter array, an Android
 * Context and a GetDataBackcall.
 */
package cn.lorvaria.spiritgobox.webinterface;

import android.content.Context;

public interface DataGeterAsy {
	public void getData(String[][] params, GetDataBackcall backcall,
			Context context);

	public void getListData(String[][] params, GetDataBackcall backcall,
			Context context);

	public void getCommentData(String[][] params, GetDataBackcall backcall,
			Context context);

}
