/*
 * Swipe list of CamModel entries; the array constructor's factory wraps each server camera record
 * in a CamModel, while the no-argument form supplies neither records nor a factory.
 */
package com.zalvono.dscam.models;

import com.zalvono.svslib.core.vos.cam.SVSCamListVo;

public class CameraListModel extends SwipeListModel<CamModel, SVSCamListVo.SVSCamsVo.SVSCamVo> {


    public CameraListModel(){

    }

    public CameraListModel(SVSCamListVo.SVSCamsVo.SVSCamVo[] vos){
        super(vos, new CameraListFactory());
    }


    private static class CameraListFactory implements SwipeListFactory<CamModel, SVSCamListVo.SVSCamsVo.SVSCamVo>{

        @Override
        public CamModel construct(SVSCamListVo.SVSCamsVo.SVSCamVo vo) {
            return new CamModel(vo);
        }

    }

}
