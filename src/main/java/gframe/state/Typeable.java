package gframe.state;

import java.awt.event.KeyEvent;

/**
 * キーごとの処理ができるインタフェース
 */
public interface Typeable {
	
	/**
	 * キーが押されたとき呼ばれる
	 * @param e 押されたキーに関する<code>KeyEvent</code>
	 */
	public void type(KeyEvent e);
}
