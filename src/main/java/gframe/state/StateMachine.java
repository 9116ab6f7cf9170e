package gframe.state;

import gframe.base.Input;

import java.awt.Graphics2D;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 状態機械をクラスとして定義する
 * @param <K> 状態を区別するキーのオブジェクト型
 */
public final class StateMachine<K> implements Loop {
  
  /**
   * Null until the first change, so the loop methods do nothing before it unless a state was put
   * under a null key.
   */
  private K key;
  private Map<K, State> stateMap;
  private Serializable data;
  
  /**
   * 登録する状態へ渡すオブジェクトを持つこの状態機械
   * @param data 状態開始時に渡すオブジェクト 使用しない場合は<code>null</code>
   */
  public StateMachine(Serializable data) {
    this.data = data;
    stateMap = new HashMap<K, State>();
  }
  
  /**
   * 登録する状態を追加する
   * @param key 区別するためのキー
   * @param state 実行する状態
   */
  public void put(K key, State state) {
    stateMap.put(key, state);
  }
  
  /**
   * 現在の状態を返す
   * @return key に対応した<code>State</code> なければ<code>null</code>
   */
  private State getState() {
    return stateMap.get(key);
  }

  /**
   * @see gframe.state.Inputable#checkInput(Input)
   */
  public void checkInput(Input in) {
    State state = getState();
    if(state != null) {
      state.checkInput(in);
    }
  }
  
  /**
   * 状態を変更する
   * @param key 変更後の状態
   */
  public void change(K key) {
    State state = getState();
    if(state != null) {
      state.onExit();
    }
    this.key = key;
    // The new key must be registered: an unknown key throws NullPointerException here, after the
    // old state has already exited.
    getState().onEnter(data);
  }

  /**
   * 最新の状態への更新処理を実行する
   * @param frameCount 初期化からのフレーム数
   */
  public void update(int frameCount) {
    State state = getState();
    if(state != null) {
      state.update(frameCount);
    }
  }
  
  /**
   * 最新の状態への描画処理を実行する
   * @param g 現在使用する<code>Graphics2D</code>
   */
  public void draw(Graphics2D g) {
    State state = getState();
    if(state != null) {
      state.draw(g);
    }
  }
}
