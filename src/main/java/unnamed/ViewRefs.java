/*
 * Groups references a CardParser works with: four ViewBounds for logo, avatar and their frames,
 * eleven ItemHolder text entries and a Rect size, all null until assigned.
 */
package unnamed;

import android.graphics.Rect;

/**
 * 视图参照类
 */
public class ViewRefs {

	final CardParser activity;

	ViewBounds logo;
	ViewBounds avatar;
	ViewBounds logoFrame;
	ViewBounds avatarFrame;

	ItemHolder name;
	ItemHolder companyName;
	ItemHolder companyAddress;
	ItemHolder companyDepartment;

	ItemHolder companyDuty;
	ItemHolder phone;
	ItemHolder fax;
	ItemHolder email;

	ItemHolder weibo;
	ItemHolder web;
	ItemHolder signature;
	Rect size;

    public ViewRefs(CardParser activity) {
        this.activity = activity;
    }

}
