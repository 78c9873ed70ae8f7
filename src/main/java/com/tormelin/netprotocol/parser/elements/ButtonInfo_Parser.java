package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.AccountInfo2;
import com.tormelin.netprotocol.ProtocolData.ActivityInfo;
import com.tormelin.netprotocol.ProtocolData.ActivityInfo2;
import com.tormelin.netprotocol.ProtocolData.BadgeInfo;
import com.tormelin.netprotocol.ProtocolData.BannerInfo;
import com.tormelin.netprotocol.ProtocolData.BookBrief;
import com.tormelin.netprotocol.ProtocolData.BookDetailInfo;
import com.tormelin.netprotocol.ProtocolData.BookInfo;
import com.tormelin.netprotocol.ProtocolData.ButtonInfo;
import com.tormelin.netprotocol.ProtocolData.CategoryInfo;
import com.tormelin.netprotocol.ProtocolData.ChapterDetail;
import com.tormelin.netprotocol.ProtocolData.ChapterMeta;
import com.tormelin.netprotocol.ProtocolData.ChapterSettings;
import com.tormelin.netprotocol.ProtocolData.CommentInfo;
import com.tormelin.netprotocol.ProtocolData.ControlInfo;
import com.tormelin.netprotocol.ProtocolData.DetailInfo;
import com.tormelin.netprotocol.ProtocolData.DownloadInfo;
import com.tormelin.netprotocol.ProtocolData.ExchangeInfo;
import com.tormelin.netprotocol.ProtocolData.FeedInfo;
import com.tormelin.netprotocol.ProtocolData.GiftInfo;
import com.tormelin.netprotocol.ProtocolData.ImageInfo;
import com.tormelin.netprotocol.ProtocolData.LinkInfo2;
import com.tormelin.netprotocol.ProtocolData.MenuInfo;
import com.tormelin.netprotocol.ProtocolData.NoticeInfo2;
import com.tormelin.netprotocol.ProtocolData.OrderDetail;
import com.tormelin.netprotocol.ProtocolData.PairInfo;
import com.tormelin.netprotocol.ProtocolData.PayItem;
import com.tormelin.netprotocol.ProtocolData.ProfileInfo;
import com.tormelin.netprotocol.ProtocolData.PromotionInfo;
import com.tormelin.netprotocol.ProtocolData.RankInfo;
import com.tormelin.netprotocol.ProtocolData.ReadRecord;
import com.tormelin.netprotocol.ProtocolData.SectionInfo;
import com.tormelin.netprotocol.ProtocolData.SectionItem;
import com.tormelin.netprotocol.ProtocolData.ShareInfo;
import com.tormelin.netprotocol.ProtocolData.ShelfInfo;
import com.tormelin.netprotocol.ProtocolData.SignInfo;
import com.tormelin.netprotocol.ProtocolData.SubjectInfo;
import com.tormelin.netprotocol.ProtocolData.SummaryInfo;
import com.tormelin.netprotocol.ProtocolData.TextLinkInfo;
import com.tormelin.netprotocol.ProtocolData.UserInfo2;
import com.tormelin.netprotocol.ProtocolData.VoiceInfo;
import com.tormelin.netprotocol.ProtocolData.WalletInfo;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

public class ButtonInfo_Parser implements ProtocolParser<ButtonInfo> {

	@Override
	public ButtonInfo parse(NetReader reader) {
		ButtonInfo result = ProtocolData.getInstance().new ButtonInfo();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, ButtonInfo result) {
		if (reader.readInt() > 0) {
			reader.recordBegin();
			result.sectionInfo = ProtocolParserFactory.createParser(SectionInfo.class).parse(reader);
			reader.recordEnd();
		}
		if (reader.readInt() > 0) {
			reader.recordBegin();
			result.voiceInfo = ProtocolParserFactory.createParser(VoiceInfo.class).parse(reader);
			reader.recordEnd();
		}
		if (reader.readInt() > 0) {
			reader.recordBegin();
			result.shareInfo = ProtocolParserFactory.createParser(ShareInfo.class).parse(reader);
			reader.recordEnd();
		}
		if (reader.readInt() > 0) {
			reader.recordBegin();
			result.bannerInfo = ProtocolParserFactory.createParser(BannerInfo.class).parse(reader);
			reader.recordEnd();
		}
		if (reader.readInt() > 0) {
			reader.recordBegin();
			result.activityInfo = ProtocolParserFactory.createParser(ActivityInfo.class).parse(reader);
			reader.recordEnd();
		}
		if (reader.readInt() > 0) {
			reader.recordBegin();
			result.linkInfo2 = ProtocolParserFactory.createParser(LinkInfo2.class).parse(reader);
			reader.recordEnd();
		}
		if (reader.readInt() > 0) {
			reader.recordBegin();
			result.userInfo2 = ProtocolParserFactory.createParser(UserInfo2.class).parse(reader);
			reader.recordEnd();
		}
		if (reader.readInt() > 0) {
			reader.recordBegin();
			result.bookDetailInfo = ProtocolParserFactory.createParser(BookDetailInfo.class).parse(reader);
			reader.recordEnd();
		}
		if (reader.readInt() > 0) {
			reader.recordBegin();
			result.menuInfo = ProtocolParserFactory.createParser(MenuInfo.class).parse(reader);
			reader.recordEnd();
		}
		if (reader.readInt() > 0) {
			reader.recordBegin();
			result.accountInfo2 = ProtocolParserFactory.createParser(AccountInfo2.class).parse(reader);
			reader.recordEnd();
		}
		if (reader.readInt() > 0) {
			reader.recordBegin();
			result.chapterDetail = ProtocolParserFactory.createParser(ChapterDetail.class).parse(reader);
			reader.recordEnd();
		}
		if (reader.readInt() > 0) {
			reader.recordBegin();
			result.giftInfo = ProtocolParserFactory.createParser(GiftInfo.class).parse(reader);
			reader.recordEnd();
		}
		if (reader.readInt() > 0) {
			reader.recordBegin();
			result.activityInfo2 = ProtocolParserFactory.createParser(ActivityInfo2.class).parse(reader);
			reader.recordEnd();
		}
		if (reader.readInt() > 0) {
			reader.recordBegin();
			result.payItem = ProtocolParserFactory.createParser(PayItem.class).parse(reader);
			reader.recordEnd();
		}
		if (reader.readInt() > 0) {
			reader.recordBegin();
			result.imageInfo = ProtocolParserFactory.createParser(ImageInfo.class).parse(reader);
			reader.recordEnd();
		}
		if (reader.readInt() > 0) {
			reader.recordBegin();
			result.textLinkInfo = ProtocolParserFactory.createParser(TextLinkInfo.class).parse(reader);
			reader.recordEnd();
		}
		if (reader.readInt() > 0) {
			reader.recordBegin();
			result.promotionInfo = ProtocolParserFactory.createParser(PromotionInfo.class).parse(reader);
			reader.recordEnd();
		}
		if (reader.readInt() > 0) {
			reader.recordBegin();
			result.chapterSettings = ProtocolParserFactory.createParser(ChapterSettings.class).parse(reader);
			reader.recordEnd();
		}
		if (reader.readInt() > 0) {
			reader.recordBegin();
			result.commentInfo = ProtocolParserFactory.createParser(CommentInfo.class).parse(reader);
			reader.recordEnd();
		}
		if (reader.readInt() > 0) {
			reader.recordBegin();
			result.downloadInfo = ProtocolParserFactory.createParser(DownloadInfo.class).parse(reader);
			reader.recordEnd();
		}
		if (reader.readInt() > 0) {
			reader.recordBegin();
			result.controlInfo = ProtocolParserFactory.createParser(ControlInfo.class).parse(reader);
			reader.recordEnd();
		}
		if (reader.readInt() > 0) {
			reader.recordBegin();
			result.pairInfo = ProtocolParserFactory.createParser(PairInfo.class).parse(reader);
			reader.recordEnd();
		}
		if (reader.readInt() > 0) {
			reader.recordBegin();
			result.bookInfo = ProtocolParserFactory.createParser(BookInfo.class).parse(reader);
			reader.recordEnd();
		}
		if (reader.readInt() > 0) {
			reader.recordBegin();
			result.detailInfo = ProtocolParserFactory.createParser(DetailInfo.class).parse(reader);
			reader.recordEnd();
		}
		if (reader.readInt() > 0) {
			reader.recordBegin();
			result.summaryInfo = ProtocolParserFactory.createParser(SummaryInfo.class).parse(reader);
			reader.recordEnd();
		}
		if (reader.readInt() > 0) {
			reader.recordBegin();
			result.signInfo = ProtocolParserFactory.createParser(SignInfo.class).parse(reader);
			reader.recordEnd();
		}
		if (reader.readInt() > 0) {
			reader.recordBegin();
			result.categoryInfo = ProtocolParserFactory.createParser(CategoryInfo.class).parse(reader);
			reader.recordEnd();
		}
		if (reader.readInt() > 0) {
			reader.recordBegin();
			result.subjectInfo = ProtocolParserFactory.createParser(SubjectInfo.class).parse(reader);
			reader.recordEnd();
		}
		if (reader.readInt() > 0) {
			reader.recordBegin();
			result.rankInfo = ProtocolParserFactory.createParser(RankInfo.class).parse(reader);
			reader.recordEnd();
		}
		if (reader.readInt() > 0) {
			reader.recordBegin();
			result.shelfInfo = ProtocolParserFactory.createParser(ShelfInfo.class).parse(reader);
			reader.recordEnd();
		}
		if (reader.readInt() > 0) {
			reader.recordBegin();
			result.walletInfo = ProtocolParserFactory.createParser(WalletInfo.class).parse(reader);
			reader.recordEnd();
		}
		if (reader.readInt() > 0) {
			reader.recordBegin();
			result.orderDetail = ProtocolParserFactory.createParser(OrderDetail.class).parse(reader);
			reader.recordEnd();
		}
		if (reader.readInt() > 0) {
			reader.recordBegin();
			result.feedInfo = ProtocolParserFactory.createParser(FeedInfo.class).parse(reader);
			reader.recordEnd();
		}
		if (reader.readInt() > 0) {
			reader.recordBegin();
			result.chapterMeta = ProtocolParserFactory.createParser(ChapterMeta.class).parse(reader);
			reader.recordEnd();
		}
		if (reader.readInt() > 0) {
			reader.recordBegin();
			result.readRecord = ProtocolParserFactory.createParser(ReadRecord.class).parse(reader);
			reader.recordEnd();
		}
		if (reader.readInt() > 0) {
			reader.recordBegin();
			result.profileInfo = ProtocolParserFactory.createParser(ProfileInfo.class).parse(reader);
			reader.recordEnd();
		}
		if (reader.readInt() > 0) {
			reader.recordBegin();
			result.noticeInfo2 = ProtocolParserFactory.createParser(NoticeInfo2.class).parse(reader);
			reader.recordEnd();
		}
		if (reader.readInt() > 0) {
			reader.recordBegin();
			result.exchangeInfo = ProtocolParserFactory.createParser(ExchangeInfo.class).parse(reader);
			reader.recordEnd();
		}
		if (reader.readInt() > 0) {
			reader.recordBegin();
			result.badgeInfo = ProtocolParserFactory.createParser(BadgeInfo.class).parse(reader);
			reader.recordEnd();
		}
		if (reader.readInt() > 0) {
			reader.recordBegin();
			result.bookBrief = ProtocolParserFactory.createParser(BookBrief.class).parse(reader);
			reader.recordEnd();
		}
		result.name = reader.readString();
		result.items = ProtocolParserFactory.createArrayParser(SectionItem.class).parse(reader);
	}
}
