/*
 * Two callbacks, backcall and errorBackcall, each handed one untyped Object.
 */
package cn.lorvaria.spiritgobox.webinterface;

public interface GetDataBackcall {
	public void backcall(Object obj);
	public void errorBackcall(Object data);
}
