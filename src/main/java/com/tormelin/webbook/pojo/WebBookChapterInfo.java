package com.tormelin.webbook.pojo;

/**
 * 网络书籍信息集合类
 * 
 */
public class WebBookChapterInfo {
	public String BookId;// Book ID
	public String SiteId;// 所属预处理数据ID
	public int NewChapterCount; // 新章节号
	public int chapternum; // 目录章节个数
	public int NotifyChapterPush; // 更新推送通知 1:通知0:不通知
	/**
	 * Defaults to 1, so a new instance counts as on the shelf until set to 0.
	 */
	public int NotifyBookShelf = 1;   //1表示已加入书架; 0表示未加入书架,只是下载
	public String AbsoluteFileName;// 章节目录文件 路径
	public long LatestUpdateTime;// 最后更新时间
	public String BookName;
	public int NewUpdate; //1:有更新 0:无更新
}
