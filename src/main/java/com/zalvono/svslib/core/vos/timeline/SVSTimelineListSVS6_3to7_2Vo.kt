package com.zalvono.svslib.core.vos.timeline

//For SVS Version 6.3 ~ 7.2
class SVSTimelineListSVS6_3to7_2Vo(val cameras: Array<Array<SVSTimelineListVo.SVSTimelineVo.SVSTimelineDataListVo>>?)
