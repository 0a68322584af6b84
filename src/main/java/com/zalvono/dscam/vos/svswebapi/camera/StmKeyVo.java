/*
 * Carries an array of StmKey entries, each tying a stmKey string to a dsId and a camId, reached
 * through getData().getStmKeys().
 */
package com.zalvono.dscam.vos.svswebapi.camera;

import com.zalvono.svslib.core.vos.BasicVo;

public class StmKeyVo extends BasicVo {
    private StmKeysVo data;

    public StmKeysVo getData() {
        return data;
    }

    public class StmKeysVo {
        private StmKey[] stmKeys;

        /**
         * Returns the field directly; it is null if never set, so check it before iterating.
         */
        public StmKey[] getStmKeys() {
            return stmKeys;
        }
    }

    public class StmKey {
        private String stmKey;
        private int dsId;
        private int camId;

        public String getStmKey() {
            return stmKey;
        }

        public int getDsId() {
            return dsId;
        }

        public int getCamId() {
            return camId;
        }
    }
}
