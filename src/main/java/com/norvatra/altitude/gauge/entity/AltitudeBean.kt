/*
 * A saved altitude record: place, coordinates, altitude, images, description and time. It is
 * stored through LitePal and serializable.
 */
package com.norvatra.altitude.gauge.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import org.litepal.crud.LitePalSupport
import java.io.Serializable

class AltitudeBean : LitePalSupport(), Serializable, MultiItemEntity {

    var id: Long = -1
    var time: String = ""
    var date: String = ""
    var longitude: String = ""    //经度
    var latitude: String = ""   //纬度
    var altitude: String = ""   //海拔
    var city: String = ""   //城市
    var address: String = ""
    var picImgs: String = ""  //图片
    var desc: String = ""   //描述
    var type: Int = 0
    var timeMillis: Long = 0


    /**
     * Returns type, so multi-type list adapters choose the row layout from it.
     */
    override val itemType: Int
        get() = type
}
