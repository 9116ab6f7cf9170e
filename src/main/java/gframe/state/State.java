package gframe.state;

import java.io.Serializable;

/**
 * 入力処理を受け付け、状態を持つオブジェクトのインタフェース
 */
public interface State extends Loop {

  /**
   * 状態の開始時に呼び出されるメソッド
   * @param data 状態に渡す任意のオブジェクト 使用しない場合は引数を<code>null</code>にする
   */
  void onEnter(Serializable data);
  
  /**
   * 状態の終了時に呼び出されるメソッド
   */
  void onExit();
}
