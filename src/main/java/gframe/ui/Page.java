package gframe.ui;

import java.awt.Point;

/**
 * テキストをもとにページ範囲を構築する
 */
class Page {
	/**
	 * テキストのインデックス範囲
	 */
	private Point messageRange;
	/**
	 * 内包する行のインデックス範囲
	 */
	private Point lineRange;
	
	/**
	 * インデックス範囲を設定する
	 * @param messageRange テキストのインデックス範囲
	 * @param lineRange 内包する行のインデックス範囲
	 */
	Page(Point messageRange, Point lineRange) {
		// Point is used as a pair, not a position: x is the start index and y the index after the
		// end, for both characters and lines.
		this.messageRange = messageRange;
		this.lineRange = lineRange;
	}
	
	/**
	 * インデックス範囲を設定する
	 * @param startIndex テキストの開始インデックス
	 * @param endIndex テキストの終了インデックスの次
	 * @param startLine 内包する行の開始インデックス
	 * @param endLine 内包する行の終了インデックスの次
	 */
	Page(int startIndex, int endIndex, int startLine, int endLine) {
		this(new Point(startIndex, endIndex), new Point(startLine, endLine));
	}
	
	/**
	 * テキストの開始範囲を取得する
	 * @return 開始インデックス
	 */
	int getStartIndex() {
		return messageRange.x;
	}
	
	/**
	 * テキストの終了インデックスの次を取得する
	 * @return 終了インデックスの次
	 */
	int getEndIndex() {
		return messageRange.y;
	}
	
	/**
	 * 行の開始範囲を取得する
	 * @return 開始インデックス
	 */
	int getStartLine() {
		return lineRange.x;
	}
	
	/**
	 * 行の終了インデックスの次を取得する
	 * @return 終了インデックスの次 
	 */
	int getEndLine() {
		return lineRange.y;
	}
}
