package gframe.state;

/**
 * 更新を行うオブジェクトのインタフェース
 */
public interface Updatable{
  
  /**
   * @param fc 初期化からのフレーム数
   */
  public void update(int fc);  
}
