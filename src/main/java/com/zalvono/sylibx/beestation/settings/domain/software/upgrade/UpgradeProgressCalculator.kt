/*
 * Maps the current upgrade step and its own percentage to an overall 0–100 progress value. Each
 * step in the list gets an equal integer share. For example, with isCU false and reboot true there
 * are five steps of weight 20, and UpgradingProgram at 50% gives 20*2 + 10 = 50. With isCU true
 * and no reboot or restart, the weight is 33, so the last step at 100% reaches only 99.
 */
package com.zalvono.sylibx.beestation.settings.domain.software.upgrade

internal class UpgradeProgressCalculator(
    isCU: Boolean,
    reboot: Boolean,
    restart: Boolean,
) {

    private val stepList: List<UpgradeStatus>
    private val stepWeight: Int

    init {
        stepList = buildStepList(isCU, reboot, restart)
        stepWeight = 100 / if (stepList.isNotEmpty()) stepList.size else 1
    }

    private fun buildStepList(isCU: Boolean, reboot: Boolean, restart: Boolean) = buildList {
        add(UpgradeStatus.Prepare)
        add(UpgradeStatus.AnalyzingSystem)
        add(UpgradeStatus.UpgradingProgram)
        if (isCU.not()) {
            add(UpgradeStatus.UpdatingConfigurations)
        }
        if (reboot || restart) {
            add(UpgradeStatus.UpgradingRestartingService)
        }
    }

    internal fun calculateOverallProgress(
        currentStep: UpgradeStatus,
        stepPercentage: Int,
    ): Int {
        val index = stepList.indexOf(currentStep)
        // Steps outside the built list, such as Finish or Failed, report 0.
        if (index == -1) return 0
        return stepWeight * index + (stepWeight * stepPercentage) / 100
    }
}
