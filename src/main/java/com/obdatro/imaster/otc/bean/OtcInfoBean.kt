/*
 * Holds one OTC product's details as nullable strings that all start as null; yield, minimum buys,
 * period and dates stay text, so any parsing is left to the caller.
 */
package com.obdatro.imaster.otc.bean

class OtcInfoBean{
    var instId:String?=null
    var instCode:String?=null
    var instSName:String?=null
    var issCode:String?=null
    var instTypeName:String?=null
    var riskLBL:String?=null
    var estYield:String?=null
    var firstMinBuy:String?=null
    var period:String?=null
    var appendMinBuy:String?=null
    var estDate:String?=null
    var endDate:String?=null
    var issBgnDate:String?=null
    var issEndDate:String?=null
}
