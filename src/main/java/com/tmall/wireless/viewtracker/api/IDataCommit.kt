/*
 * Defines the sink for tracked view events: implementers receive exposure and click reports, each
 * with a view name plus optional common-info and view-data maps.
 */
package com.tmall.wireless.viewtracker.api

import java.util.HashMap

/**
 * 数据提交接口，实现该接口以上报数据
 */
public interface IDataCommit {
    /**
     * Unlike clicks, exposure reports also carry a duration and an optional exposure-index map.
     */
    public fun commitExposureEvent(
        commonInfo: HashMap<String, Any>?,
        viewName: String,
        viewData: HashMap<String, Any?>?,
        exposureDuration: Long,
        exposureIndex: HashMap<String, Any?>?
    )
    public fun commitClickEvent(commonInfo: HashMap<String, Any>?, viewName: String, viewData: HashMap<String, Any?>?)
}
