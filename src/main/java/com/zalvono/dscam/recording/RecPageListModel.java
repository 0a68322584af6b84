/*
 * A list of RecModel built from server recording value objects. The array constructor passes them
 * along with EventListFactory, which wraps each SVSRecVo in a new RecModel. The no-argument
 * constructor gives an empty list.
 */
package com.zalvono.dscam.recording;

import com.zalvono.dscam.models.SwipeListModel;
import com.zalvono.svslib.core.model.RecModel;
import com.zalvono.svslib.core.vos.rec.SVSRecListVo;

public class RecPageListModel extends SwipeListModel<RecModel, SVSRecListVo.SVSRecsVo.SVSRecVo> {

    public RecPageListModel() {
        super();
    }

    public RecPageListModel(SVSRecListVo.SVSRecsVo.SVSRecVo[] list) {
        super(list, new EventListFactory());
    }

    private static class EventListFactory
            implements SwipeListModel.SwipeListFactory<RecModel, SVSRecListVo.SVSRecsVo.SVSRecVo> {

        @Override
        public RecModel construct(SVSRecListVo.SVSRecsVo.SVSRecVo svsRecVo) {
            return new RecModel(svsRecVo);
        }
    }
}
