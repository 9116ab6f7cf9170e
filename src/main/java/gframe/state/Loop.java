package gframe.state;

/**
 * 入力、更新、描画処理をまとめたインタフェース
 */
public interface Loop extends Inputable, Updatable, Drawable {
}
