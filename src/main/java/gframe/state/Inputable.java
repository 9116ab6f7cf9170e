package gframe.state;

import gframe.base.Input;

/**
 * 入力処理を受け付けるオブジェクトのインタフェース
 */
public interface Inputable {

  /**
   * @param in 現在使用する<code>Input</code>
   */
  void checkInput(Input in);
}
