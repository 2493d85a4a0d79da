package com.synerel.housekeeper.csml.activity;

/**
 * 网页（另一入口），与 HtmlActivity_RightShow 相同
 */
public class HtmlActivity_RightShow1 extends HtmlActivity_RightShow {
}
