/*
 * Flattens the portal page's tab data into the flat list of StyleItem rows that the list draws.
 * createItems takes each tab's selected form, and appendForm turns it into an optional separator
 * or spacer, an optional header row, body rows (one per item, one per grid row, or one for the
 * whole form), and an optional footer link, recursing into some nested sub forms. getFormType and
 * isWideForm choose the row type and layout from the form style and its first item, and
 * addItemWithDivider appends each row followed by a spacer or line row where the type calls for
 * one. makeMoreButton adds a paging row when a form's recordCount exceeds the items it holds. All
 * helpers append to the one list that createItems passes down, so the cleanup at the end of
 * appendForm also sees rows from earlier forms.
 */
package com.tormelin.zone.adapter;

import android.text.TextUtils;

import com.tormelin.changdulib.LogUtil;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.style.StyleHelper;
import com.tormelin.zone.style.StylePagination;

import java.util.ArrayList;
import java.util.List;

public class PortalItemBuilder extends StyleItemFactory {
    /**
     * Builds a new list on each call; tabs are handled in order, so rows appear tab by tab.
     */
    @Override
    public List<StyleItem> createItems(ArrayList<StyleHelper.StyleData> tabDatas) {

        // 门户页面或一个tag中涉及到的data
        List<StyleItem> dataItems = new ArrayList<>();

        ProtocolData.PortalForm pForm;

        int count = tabDatas.size();

        // position is the tab index; it decides whether a spacer opens the form.
        for (int position = 0; position < count; position++) {

            StyleHelper.StyleData pageData = tabDatas.get(position);

            // Only the tab's selected form is shown; a tab with no form at that index adds
            // nothing.
            pForm = pageData.getForm(pageData.selectedIndex);
            if (pForm != null) {
                appendForm(pForm, dataItems, position, pageData);

                // Sub forms of the selected group are appended with position + 1, which is always
                // above zero, so each gets a leading spacer unless its style excludes one.
                if (pForm.subGroupIndex > 0) {
                    List<ProtocolData.PortalForm> subList = pageData.getSubForms(pForm.subGroupIndex);
                    if (subList != null) {
                        for (ProtocolData.PortalForm pform : subList) {
                            appendForm(pform, dataItems, position + 1, pageData);
                        }
                    }
                }

                // The more row of the last tab is flagged separateToLastChild; those of the other
                // tabs are not.
                FormItem more = makeMoreButton(pForm, pageData.selectedIndex, position >= count - 1);
                if (more != null) {
                    addItemWithDivider(dataItems, more, pForm);
                }
            }
        }

        return dataItems;
    }
    
    /**
     * Wide forms are split in appendForm into one row per item or per grid row; the rest become a
     * single row holding every item. A form is wide if its style is in the first list, or else if
     * its computed getFormType is one of the types checked below.
     */
    public boolean isWideForm(ProtocolData.PortalForm portalForm) {

        // 显示拉宽的列表
        boolean widen = false;
        if (portalForm.style == NdDataConst.FormStyle.TOP_TXT.value
                || portalForm.style == NdDataConst.FormStyle.WIN_MIX.value
                || portalForm.style == NdDataConst.FormStyle.DETAIL_WEB.value
                || portalForm.style == NdDataConst.FormStyle.MONTH_PATMENT.value//连续包月的同types不同style
                || portalForm.style == NdDataConst.FormStyle.ITEM_TOP_TXT_CELL_CATEGORY_XMLY.value
                || portalForm.style == NdDataConst.FormStyle.TOP_TXT_XMLY.value
                ) {
            widen = true;
        }

        if (!widen) {

            // getFormType refines the style by the first item, so a COMMENT form whose first item
            // has a vote becomes commentType1 and counts as wide.
            int type = getFormType(portalForm);

            // 书籍详情中的书籍简介“更多”
            if (type == ItemCreatorRegistry.detailHeroMoreInfoType) {
                widen = true;
            }

            // “评论”
            else if (type == ItemCreatorRegistry.commentType0
                    || type == ItemCreatorRegistry.commentType1) {
                widen = true;
            }

            // 评论的赞
            else if (type == ItemCreatorRegistry.commentApproveType) {
                widen = true;
            }

            // 分类标签
            else if (type == ItemCreatorRegistry.categoryTagType0
                    || type == ItemCreatorRegistry.categoryTagType1) {
                widen = true;
            }

            // 广告
            else if (type == ItemCreatorRegistry.headAdType) {
                widen = true;
            }

            // 专题
            else if (type == ItemCreatorRegistry.specialTopicType) {
                widen = true;
            }

            else if (type == ItemCreatorRegistry.style46Type) {
                widen = true;
            }

            else if (type == ItemCreatorRegistry.style49Type) {
                widen = true;
            }

            else if (type == ItemCreatorRegistry.topImgGridType) {
                widen = true;
            }

            else if (type == ItemCreatorRegistry.topImgGridXmlyType) {
                widen = true;
            }

            else if (type == ItemCreatorRegistry.style59Type) {
                widen = true;
            }

            else if (type == ItemCreatorRegistry.style60Type) {
                widen = true;
            }

            else if (type == ItemCreatorRegistry.linkUrlType) {
                widen = true;
            }
        }
        return widen;

    }

    /**
     * Starts from the registry's base type for the style and refines it from the first item; a
     * null or empty item list returns the base type unchanged. Hero and widget-button forms add an
     * offset taken from the first item (its hero area type value or its mockType) to the base,
     * while the comment, category-tag and multi-column top-text cases replace the base outright.
     */
    public static int getFormType(ProtocolData.PortalForm portalForm) {

        int typeid = ItemCreatorRegistry.toStyleBase(portalForm.style);
        ArrayList<ProtocolData.PortalItem_BaseStyle> l = portalForm.dataItemList;

        if (l == null || l.size() == 0) {
            return typeid;
        }

        if (portalForm.style == NdDataConst.FormStyle.DETAIL_HERO.value) {
            typeid += NdDataConst.HeroAreaType.toHeroAreaType(
                    ((ProtocolData.PortalItem_Style10) portalForm.dataItemList
                            .get(0)).heroAreaType).value;
        }

        if (portalForm.style == NdDataConst.FormStyle.OPT_WIDGET_BUTTON.value) {
            typeid += ((ProtocolData.PortalItem_Style7) portalForm.dataItemList.get(0)).mockType;
        }

        // 评论反对与赞
        if (portalForm.style == NdDataConst.FormStyle.COMMENT.value
                && hasVote((ProtocolData.PortalItem_Style9) portalForm.dataItemList
                .get(0)))
            typeid = ItemCreatorRegistry.commentType1;

        // CATEGORY_TAG forms get categoryTagType0 when the first item's styleType is 1, and
        // categoryTagType1 for any other value.
        if (portalForm.style == NdDataConst.FormStyle.CATEGORY_TAG.value) {
            if (((ProtocolData.PortalItem_Style42) portalForm.dataItemList.get(0)).styleType == 1)// 一级标签
            {
                typeid = ItemCreatorRegistry.categoryTagType0;
            } else {
                typeid = ItemCreatorRegistry.categoryTagType1;
            }
        }

        // Multi-column top-text forms get topTxtCategoryType when the first cell's styleType is
        // CATEGORY, and topTxtType4 otherwise.
        if (portalForm.style == NdDataConst.FormStyle.TOP_TXT.value
                && portalForm.rowCol > 1) {
            if (((ProtocolData.PortalItem_Style3) portalForm.dataItemList.get(0)).styleType == NdDataConst.TopTxtCellType.CATEGORY.value)
                typeid = ItemCreatorRegistry.topTxtCategoryType;
            else
                typeid = ItemCreatorRegistry.topTxtType4;
        }

        return typeid;
    }

    public static boolean hasVote(ProtocolData.PortalItem_Style9 data) {
        // True exactly when isUpVote or isDownVote is true; any other nType means the comment has
        // no vote.
        return data.nType == 1 || data.nType == 2;
    }

    public static boolean isUpVote(ProtocolData.PortalItem_Style9 data) {
        return data.nType == 1;
    }

    public static boolean isDownVote(ProtocolData.PortalItem_Style9 data) {
        return data.nType == 2;
    }

    /**
     * 制造“更多...”按钮
     */
    private FormItem makeMoreButton(ProtocolData.PortalForm pform, int tabIndex, boolean separateToLastChild) {
        // Returns a paging row of type 9998, or null. No row is made when the last item is a
        // Style9 comment with an empty commentID, when recordCount does not exceed the number of
        // items present, or when there is no listButtonAction.
        if (pform != null && pform.dataItemList != null) {
            int count = pform.dataItemList.size();

            if (count > 0) {
                ProtocolData.PortalItem_BaseStyle data = pform.dataItemList.get(count - 1);
                if (data instanceof ProtocolData.PortalItem_Style9) {
                    ProtocolData.PortalItem_Style9 style9 = (ProtocolData.PortalItem_Style9) data;

                    // 最后一条评论没有commentID时不显示“更多”
                    if (StringUtil.isEmpty(style9.commentID))
                        return null;
                }
            }

            if (pform.recordCount > count && !TextUtils.isEmpty(pform.listButtonAction)) {
                StylePagination pg = new StylePagination();
                pg.tabIndex = tabIndex;
                // pageIndex is raised to at least 1 and pageSize falls back to the item count:
                // with recordCount 30, 10 items, pageIndex 0 and pageSize 0, the result is page 1
                // of size 10 over 30 records.
                pg.pageIndex = pform.pageIndex >= 1 ? pform.pageIndex : 1;
                pg.pageSize = pform.pageSize > 0 ? pform.pageSize : count;
                pg.recordNum = pform.recordCount;
                pg.listButtonAction = pform.listButtonAction;

                FormItem fi = new FormItem();
                fi.type = 9998;
                fi.pagination = pg;
                fi.separateToLastChild = separateToLastChild;
                fi.form = pform;

                return fi;
            }
        }

        return null;
    }

    // 有些item后面需要添加分隔项
    private void addItemWithDivider(List<StyleItem> to, StyleItem add, ProtocolData.PortalForm portalForm) {
        // Appends the row, then a separator if needsDivider allows one: a 1003 line after
        // special-topic rows, a spacer after winMixType0 rows only when the form's itemDivider is
        // 1, and a 9997 spacer after any other row.
        int count = to.size();
        to.add(add);
        if (needsDivider(add)) {
            if (add.type == ItemCreatorRegistry.specialTopicType) {
                FormChild fc = new FormChild();
                fc.type = 1003;
                to.add(fc);
            } else if (add.type == ItemCreatorRegistry.winMixType0) {
                if (portalForm.itemDivider == 1) {
                    to.add(newSpacerItem());
                }
            } else {
                to.add(newSpacerItem());
            }
        }
        // WIN_MIX child rows whose first item carries advertises get an extra style65 row holding
        // those ids, placed after the separator; any exception here is logged, and the rows
        // already added stay in the list.
        try {
            NdDataConst.FormStyle formStyle = ItemCreatorRegistry.getFormStyle(add.type);
            if (formStyle == NdDataConst.FormStyle.WIN_MIX) {
                if (add instanceof FormChild) {
                    ProtocolData.PortalItem_Style4 style4 = (ProtocolData.PortalItem_Style4) ((FormChild) add).children.get(0);
                    if (style4.advertises != null && style4.advertises.size() > 0) {
                        FormChild child = new FormChild();
                        child.type = ItemCreatorRegistry.style65Type;
                        ProtocolData.PortalItem_Style65 style65 = ProtocolData.getInstance().new PortalItem_Style65();
                        style65.gdsIds = style4.advertises;
                        ArrayList<ProtocolData.PortalItem_BaseStyle> baseStyles = new ArrayList<>();
                        baseStyles.add(style65);
                        child.children = baseStyles;
                        to.add(child);
                    }
                }
            }
        } catch (Throwable e) {
            LogUtil.e(e);
        }
    }


    private boolean isSpecialItem(final StyleItem item) {
        // True for special-topic and top image grid rows only.
        if (item.type == ItemCreatorRegistry.specialTopicType) {
            return true;
        }

        if(item.type==ItemCreatorRegistry.topImgGridType){
            return true;
        }

        return false;
    }

    private boolean isCategoryCell(final ProtocolData.PortalForm form) {
        // True when the form's computed type is one of the three category-cell types; appendForm
        // then puts a spacer before the form's rows.
        int type = getFormType(form);
        return type == ItemCreatorRegistry.topTxtCategoryType || type == ItemCreatorRegistry.topTxtType4 || type == ItemCreatorRegistry.itemTopTxtCellCategoryXmlyType;
    }

    private boolean needsDivider(StyleItem item) {
        // Header rows and the ad, grid and top-text types listed below take no separator after
        // them; every other row takes one.
        if (item instanceof StyleHelperItem) {
            return false;
        }

        if (item.type == ItemCreatorRegistry.headAdType
                || item.type == ItemCreatorRegistry.topImgGridType
                || item.type == ItemCreatorRegistry.style59Type
                || item.type == ItemCreatorRegistry.style60Type
                || item.type == ItemCreatorRegistry.topTxtType1
                || item.type == ItemCreatorRegistry.topTxtXmlyType
                || item.type == ItemCreatorRegistry.topImgGridXmlyType
                )
            return false;

        return true;
    }

    private StyleItem newSpacerItem() {
        // A bare row of type 9997 that serves as the spacer between blocks; appendForm later
        // removes one that ends the list.
        StyleItem item = new StyleItem();
        item.type = 9997;
        return item;
    }

    /**
     * Appends one form's rows to dataItems in this order: leading line or spacer, header, category
     * spacer, body rows, expanded sub forms with their more rows, footer link, then the end
     * cleanup. data is the tab whose form count chooses the header type.
     */
    private void appendForm(ProtocolData.PortalForm portalForm,
                            List<StyleItem> dataItems, int position, StyleHelper.StyleData data) {
        // Forms whose style maps to NONE produce no rows at all.
        if (NdDataConst.FormStyle.toFormStyle(portalForm.style) == NdDataConst.FormStyle.NONE) {
            return;
        }

        // 显示分隔线
        if (portalForm.headNull == 1) {
            // headNull 1 asks for a 1003 line before the form instead of a spacer, except for
            // WIN_MIX forms, which then get neither.
            if (NdDataConst.FormStyle.toFormStyle(portalForm.style) != NdDataConst.FormStyle.WIN_MIX) {
                FormChild fc = new FormChild();
                fc.type = 1003;
                dataItems.add(fc);
            }
        }
        // 显示间隔条
        else if (position > 0 && NdDataConst.FormStyle.toFormStyle(portalForm.style) != NdDataConst.FormStyle.TOP_IMG_GRID &&
                NdDataConst.FormStyle.toFormStyle(portalForm.style) != NdDataConst.FormStyle.WIN_MIX &&
                NdDataConst.FormStyle.toFormStyle(portalForm.style) != NdDataConst.FormStyle.WIN_MESSAGE &&
                NdDataConst.FormStyle.toFormStyle(portalForm.style) != NdDataConst.FormStyle.STYLE_49) {
            // The first tab and the styles listed above never open with a spacer.
            dataItems.add(newSpacerItem());
        }


        // 当有标题时，显示“标题栏”
        if (!StringUtil.isEmpty(portalForm.caption)) {
            StyleHelperItem style5 = new StyleHelperItem();
            style5.styleData = data;
            // Header type: 99991 when switchType is 1, 99992 when the tab holds several forms,
            // otherwise 9999.
            if (portalForm.switchType == 1) {
                style5.type = 99991;
            } else if (data.getForms().size() > 1) {
                style5.type = 99992;
            } else {
                style5.type = 9999;
            }

            addItemWithDivider(dataItems, style5, portalForm);
        }

        if (isCategoryCell(portalForm)) {
            dataItems.add(newSpacerItem());
        }

        // For wide forms with rowCol above 1 the row count is (items - 1) / rowCol + 1, a ceiling
        // division: 7 items in 3 columns give 6/3 + 1 = 3 rows, and an empty list gives -1/3 + 1 =
        // 1 because Java division truncates toward zero. Wide single-column forms get one row per
        // item, and narrow forms get one row in total.
        int rowCount = 0;

        // 显示拉宽的列表
        boolean widen = isWideForm(portalForm);

        // 显示普通列表
        rowCount = widen ? ((portalForm.rowCol > 1 ? portalForm.rowCol : 1) > 1 ?
                ((portalForm.dataItemList.size() - 1) / (portalForm.rowCol > 1 ? portalForm.rowCol
                        : 1)) + 1 : portalForm.dataItemList.size())
                : 1;

        // 显示拉宽的列表
        if (widen) {
            // Grid row i takes items rowCol*i up to min(rowCol*(i+1), size): for 7 items and
            // rowCol 3 these are 0-3, 3-6 and 6-7, so the last row may be short. columnCount holds
            // the row index and index holds rowCol.
            if (portalForm.rowCol > 1) {
                int type = getFormType(portalForm);

                for (int i = 0; i < rowCount; i++) {
                    FormChild child = new FormChild();
                    child.columnCount = i;
                    child.rowCount = rowCount;
                    child.portalForm = portalForm;
                    child.index = portalForm.rowCol;
                    child.children.addAll(portalForm.dataItemList.subList(child.index
                                    * i,
                            Math.min(child.index * (i + 1),
                                    portalForm.dataItemList.size())));
                    child.type = type;
                    addItemWithDivider(dataItems, child, portalForm);
                }
            } else {
                for (int i = 0; i < rowCount; i++) {
                    ProtocolData.PortalItem_BaseStyle item = portalForm.dataItemList.get(i);
                    int type;
                    // In single-column wide forms each item chooses its own type: text items with
                    // an image or an introduction become topTxtType1, otherwise topTxtType0;
                    // Style4 items become winMixType2 when isSearch is 1, otherwise winMixType0;
                    // all other items use the form's type.
                    if (item instanceof ProtocolData.PortalItem_Style3) {
                        ProtocolData.PortalItem_Style3 txtStyle = (ProtocolData.PortalItem_Style3) item;
                        boolean hasImg = !TextUtils.isEmpty(txtStyle.img) || !TextUtils.isEmpty(txtStyle.introduce);
                        type = hasImg ? ItemCreatorRegistry.topTxtType1 : ItemCreatorRegistry.topTxtType0;
                    } else if (item instanceof ProtocolData.PortalItem_Style4) {
                        ProtocolData.PortalItem_Style4 style4 = (ProtocolData.PortalItem_Style4) item;
                        boolean hasRightInfo = !TextUtils.isEmpty(style4.rightInfo) || !TextUtils.isEmpty(style4.rightIcon);
                        type = style4.isSearch == 1 ? ItemCreatorRegistry.winMixType2 : ItemCreatorRegistry.winMixType0;
                    } else {
                        type = getFormType(portalForm);
                    }
                    FormChild child = new FormChild();
                    child.columnCount = i;
                    child.rowCount = rowCount;
                    child.portalForm = portalForm;
                    child.index = portalForm.rowCol;
                    child.children.add(portalForm.dataItemList.get(i));
                    child.type = type;
                    addItemWithDivider(dataItems, child, portalForm);
                }
            }
        } else {
            // Narrow forms become one row that carries the whole item list.
            int type = getFormType(portalForm);
            FormChild child = new FormChild();
            child.columnCount = 0;
            child.rowCount = 1;
            child.portalForm = portalForm;
            child.index = portalForm.rowCol;
            child.children.addAll(portalForm.dataItemList);
            child.type = type;
            addItemWithDivider(dataItems, child, portalForm);

            // 详情评论打赏的子表单逐条展开
            if (type == ItemCreatorRegistry.optWidgetDetailCommentRewardType) {
                // The reward widget's Style7 is read at portalForm.index, and each item of its sub
                // form becomes its own row, followed by a more row that uses portalForm.index as
                // its tab index.
                ProtocolData.PortalItem_Style7 style7 = (ProtocolData.PortalItem_Style7) portalForm.dataItemList.get(portalForm.index);
                if (style7.subForm != null) {
                    int c = style7.subForm.dataItemList.size();
                    for (int i = 0; i < c; i++) {
                        FormChild sub = new FormChild();
                        sub.columnCount = i;
                        sub.rowCount = c;
                        sub.portalForm = style7.subForm;
                        sub.index = style7.subForm.rowCol;
                        sub.children.add(style7.subForm.dataItemList.get(i));
                        sub.type = getFormType(style7.subForm);
                        addItemWithDivider(dataItems, sub, portalForm);
                    }

                    FormItem more = makeMoreButton(style7.subForm, portalForm.index, false);
                    if (more != null) {
                        addItemWithDivider(dataItems, more, portalForm);
                    }
                }
            }

            // The sub form shown is chosen by col2Index when selectCol2 has entries, otherwise by
            // col1Index, and it is appended recursively only when subForms is longer than that
            // index; its more row is flagged to stand apart.
            if (type == ItemCreatorRegistry.style50Type) {
                ProtocolData.PortalItem_Style50 style50 = (ProtocolData.PortalItem_Style50) portalForm.dataItemList.get(0);
                int index;
                if (style50.selectCol2 != null && style50.selectCol2.size() != 0) {
                    index = style50.col2Index;
                } else {
                    index = style50.col1Index;
                }

                if (style50.subForms != null && style50.subForms.length > index) {
                    appendForm(style50.subForms[index], dataItems, position, data);

                    FormItem more = makeMoreButton(style50.subForms[index], 0, true);

                    if (more != null) {
                        // 添加“更多”按钮而且独占一行
                        addItemWithDivider(dataItems, more, portalForm);
                    }
                }
            }

            // Style57 items, and Style61 items below, append their single sub form recursively
            // with the same position, followed by that sub form's more row.
            if (type == ItemCreatorRegistry.style57Type) {
                ProtocolData.PortalItem_Style57 style57 = (ProtocolData.PortalItem_Style57) portalForm.dataItemList.get(0);
                if (style57.subForm != null) {
                    appendForm(style57.subForm, dataItems, position, data);
                    FormItem more = makeMoreButton(style57.subForm, 0, true);
                    if (more != null) {
                        // 添加“更多”按钮而且独占一行
                        addItemWithDivider(dataItems, more, portalForm);
                    }
                }
            }
            if (type == ItemCreatorRegistry.style61Type) {
                ProtocolData.PortalItem_Style61 style61 = (ProtocolData.PortalItem_Style61) portalForm.dataItemList.get(0);
                if (style61.subForm != null) {
                    appendForm(style61.subForm, dataItems, position, data);
                    FormItem more = makeMoreButton(style61.subForm, 0, true);
                    if (more != null) {
                        // 添加“更多”按钮而且独占一行
                        addItemWithDivider(dataItems, more, portalForm);
                    }
                }
            }
        }

        // 显示底文
        if (!StringUtil.isEmpty(portalForm.footTagName)) {
            // A non-empty footTagName adds a link row holding a Style44 built from the foot tag
            // name and action.
            ProtocolData.PortalItem_Style44 style = ProtocolData.getInstance().new PortalItem_Style44();

            style.tagName = portalForm.footTagName;
            style.tagLink = portalForm.footTagAction;

            FormChild fc = new FormChild();
            fc.columnCount = 0;
            fc.rowCount = 1;
            fc.portalForm = portalForm;
            fc.index = portalForm.rowCol;
            fc.children.add(style);
            fc.type = ItemCreatorRegistry.linkUrlType;

            addItemWithDivider(dataItems, fc, portalForm);
        }

        // A spacer or 1003 line that ends the shared list is dropped, except after a WIN_MESSAGE
        // form with itemDivider 1; when the list has one row or fewer, nothing is removed.
        // Recursive calls for sub forms run this check too.
        if (dataItems.size() > 1) {
            StyleItem lastItem = dataItems.get(dataItems.size() - 1);
            if ((lastItem.type == 9997
                    || lastItem.type == 1003)) {

                if (!(NdDataConst.FormStyle.toFormStyle(portalForm.style) == NdDataConst.FormStyle.WIN_MESSAGE
                        && portalForm.itemDivider == 1)) {

                    dataItems.remove(lastItem);
                }
            }
        }

        // A 1003 line at the very start of the list is marked with columnCount Integer.MAX_VALUE;
        // the cast holds because this class builds 1003 rows only as FormChild.
        if (dataItems.size() > 1) {
            StyleItem firstItem = dataItems.get(0);
            if ((firstItem.type == 1003)) {
                FormChild fc = (FormChild) firstItem;
                fc.columnCount = Integer.MAX_VALUE;
            }
        }

    }

}
