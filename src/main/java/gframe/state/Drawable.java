package gframe.state;

import java.awt.Graphics2D;

/**
 * 描画を行うオブジェクトのインタフェース
 */
public interface Drawable{

  /**
   * @param g 現在使用する<code>Graphics2D</code>
   */
  void draw(Graphics2D g);
}
