/*
 * Holds one futures or options quote row (an id, the current value, change ratio, change amount
 * and a type string) added to the inherited stock identity, and carries it across parcels. Unlike
 * the sibling beans, writeToParcel puts id before the inherited name, code, market and type, and
 * the Parcel constructor reads in that same order.
 */
package com.android.jalvirex.framework.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 期权期货bean
 * <p>综合期货：="S1"
 * <p>股指期货：="6"
 * <p>金融期货：="1"
 * <p>商品期货：="3"
 * <p>股票期权：="M"
 *
 */
public class QQQHBean extends BasicStockBean
{
	private String id; // 序号
	/**
	 * The three quote doubles start at 0, so an unset quote reads as no change; id and mtype start
	 * as null.
	 */
	private double now = 0; // 当前值
	private double changeRatio = 0; // 涨跌幅
	private double changeValue = 0;// 涨跌额
	private String mtype; // 期货类型

	public QQQHBean()
	{
		super();
	}

	public String getMtype()
	{
		return mtype;
	}

	public void setMtype(String mtype)
	{
		this.mtype = mtype;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public double getNow()
	{
		return now;
	}

	public void setNow(double now)
	{
		this.now = now;
	}

	public double getChangeRatio()
	{
		return changeRatio;
	}

	public void setChangeRatio(double changeRatio)
	{
		this.changeRatio = changeRatio;
	}


	public double getChangeValue()
	{
		return changeValue;
	}

	public void setChangeValue(double changeValue)
	{
		this.changeValue = changeValue;
	}

	/**
	 * The id-first order must match the Parcel constructor exactly; a reader expecting name first
	 * would take the id as the name.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(code);
		dest.writeString(market);
		dest.writeInt(type);
		dest.writeDouble(now);
		dest.writeDouble(changeRatio);
		dest.writeDouble(changeValue);
		dest.writeString(mtype);
	}

	/**
	 * 创建Parcel
	 */
	public static final Parcelable.Creator<QQQHBean> CREATOR = new Parcelable.Creator<QQQHBean>()
	{
		// 返回QQQHBean类型数组
		public QQQHBean[] newArray(int size)
		{
			return new QQQHBean[size];
		}

		// 从Parcel还原QQQHBean
		public QQQHBean createFromParcel(Parcel source)
		{
			return new QQQHBean(source);
		}
	};

	/**
	 * 从Parcel初始化QQQHBean的参数。
	 */
	public QQQHBean(Parcel source)
	{
		id = source.readString();
		name = source.readString();
		code = source.readString();
		market = source.readString();
		type = source.readInt();
		now = source.readDouble();
		changeRatio = source.readDouble();
		changeValue = source.readDouble();
		mtype = source.readString();
	}
	
	public int describeContents() {
		return 0;
	}
}
