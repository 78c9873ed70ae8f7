package com.tormelin.zone.novelzone;

/**
 * 章节目录的浮层形式: 与ROChapterActivity相同, 购买或返回后自身关闭
 */
public class TROChapterActivity extends ROChapterActivity {
}
