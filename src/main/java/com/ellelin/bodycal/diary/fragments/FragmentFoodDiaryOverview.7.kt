package com.ellelin.bodycal.diary.fragments

import android.support.v4.app.Fragment
import android.view.View
import com.ellelin.bodycal.diary.interfaces.FoodDiaryDayInterface
import com.ellelin.bodycal.main.utils.getGString
import com.ellelin.bodycal.main.utils.getIUString
import com.ellelin.bodycal.main.utils.getMCGString
import com.ellelin.bodycal.main.utils.getMGString
import com.ellelin.bodycal.main.utils.getPercentString
import com.ellelin.bodycal.main.utils.ifNotNullDouble

/**
 * This fragment shows one diary day's nutrient totals as an amount, a daily-value percentage and a
 * progress bar for each nutrient.
 */
class FragmentFoodDiaryOverview : Fragment() {

    /**
     * This must be assigned before populateMacros runs. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mFoodDayInterface: FoodDiaryDayInterface

    // Fills the amount, daily value and progress views once both the food day and the day information are present.
    private fun populateMacros() {
        val foodDiaryDay = mFoodDayInterface.getFoodDayObject()

        // foodDiaryDay is passed only so that the block waits for it as well. The lambda ignores
        // it, so every displayed value comes from dayInformation.
        ifNotNullDouble(foodDiaryDay, mFoodDayInterface.getDayInformation()) { _, dayInformation ->

            mTextMacroAmount0.text = "${dayInformation.actualMacroValues.energyKCal.toInt()}"
            mTextMacroDV0.text = getPercentString(DVPercentage = dayInformation.percentEnergyKCal)
            // ProgressBar clamps progress to its range, which is 0 to 100 unless max is changed. A
            // day at 150% fills the bar, while the DV text can still show the full percentage.
            mProgressMacro0.progress = dayInformation.percentEnergyKCal

            // Gram macros are passed to getGString without toInt(), so any decimal places are
            // handled there. Water and ash further down are truncated to Int first, so 12.8 g
            // shows as 12.
            mTextMacroAmount1.text = getGString(dayInformation.actualMacroValues.carbGram)
            mTextMacroDV1.text = getPercentString(DVPercentage = dayInformation.percentCarb)
            mProgressMacro1.progress = dayInformation.percentCarb

            // The numeric suffixes are not sequential. Each view is tied to its nutrient only by
            // these assignments, so renumbering a view in the layout means changing the matching
            // line here.
            mTextMacroAmount34.text = getGString(dayInformation.actualMacroValues.fiberGram)
            mTextMacroDV34.text = getPercentString(DVPercentage = dayInformation.percentFiber)
            mProgressMacro34.progress = dayInformation.percentFiber

            mTextMacroAmount30.text = getGString(dayInformation.actualMacroValues.sugarGram)
            mTextMacroDV30.text = getPercentString(DVPercentage = dayInformation.percentSugar)
            mProgressMacro30.progress = dayInformation.percentSugar

            mTextMacroAmount2.text = getGString(dayInformation.actualMacroValues.fatTotalGram)
            mTextMacroDV2.text = getPercentString(DVPercentage = dayInformation.percentFatTotal)
            mProgressMacro2.progress = dayInformation.percentFatTotal

            mTextMacroAmount31.text = getGString(dayInformation.actualMacroValues.fat_Saturdate_Gram)
            mTextMacroDV31.text = getPercentString(DVPercentage = dayInformation.percentFat_Saturdate)
            mProgressMacro31.progress = dayInformation.percentFat_Saturdate

            mTextMacroAmount32.text = getGString(dayInformation.actualMacroValues.fat_Monosaturdated_Gram)
            mTextMacroDV32.text = getPercentString(DVPercentage = dayInformation.percentFat_Monosaturdated)
            mProgressMacro32.progress = dayInformation.percentFat_Monosaturdated

            mTextMacroAmount33.text = getGString(dayInformation.actualMacroValues.fat_Polyunsaturated)
            mTextMacroDV33.text = getPercentString(DVPercentage = dayInformation.percentFat_Polyunsaturated)
            mProgressMacro33.progress = dayInformation.percentFat_Polyunsaturated

            mTextMacroAmount3.text = getGString(dayInformation.actualMacroValues.proteinGram)
            mTextMacroDV3.text = getPercentString(DVPercentage = dayInformation.percentProtein)
            mProgressMacro3.progress = dayInformation.percentProtein

            // Milligram, microgram and IU amounts are truncated to Int before formatting, so a
            // value under 1, such as 0.6 mg, shows as 0.
            mTextMacroAmount29.text = getMGString(dayInformation.actualMacroValues.cholesterol_MGram.toInt())
            mTextMacroDV29.text = getPercentString(DVPercentage = dayInformation.percentCholesterol)
            mProgressMacro29.progress = dayInformation.percentCholesterol

            mTextMacroAmount36.text = getMGString(dayInformation.actualMacroValues.sodium.toInt())
            mTextMacroDV36.text = getPercentString(DVPercentage = dayInformation.percentSodium)
            mProgressMacro36.progress = dayInformation.percentSodium

            mTextMacroAmount4.text = getIUString(dayInformation.actualMacroValues.vit_A_IU.toInt())
            mTextMacroDV4.text = getPercentString(DVPercentage = dayInformation.percentVit_A)
            mProgressMacro4.progress = dayInformation.percentVit_A

            mTextMacroAmount5.text = getMGString(dayInformation.actualMacroValues.vit_C_MGram.toInt())
            mTextMacroDV5.text = getPercentString(DVPercentage = dayInformation.percentVit_C)
            mProgressMacro5.progress = dayInformation.percentVit_C

            mTextMacroAmount6.text = getIUString(dayInformation.actualMacroValues.vit_D_IU.toInt())
            mTextMacroDV6.text = getPercentString(DVPercentage = dayInformation.percentVit_D_IU)
            mProgressMacro6.progress = dayInformation.percentVit_D_IU

            mTextMacroAmount7.text = getMGString(dayInformation.actualMacroValues.vit_E_MGram.toInt())
            mTextMacroDV7.text = getPercentString(DVPercentage = dayInformation.percentVit_E)
            mProgressMacro7.progress = dayInformation.percentVit_E

            mTextMacroAmount8.text = getMCGString(dayInformation.actualMacroValues.vit_K_UGram.toInt())
            mTextMacroDV8.text = getPercentString(DVPercentage = dayInformation.percentVit_K)
            mProgressMacro8.progress = dayInformation.percentVit_K

            mTextMacroAmount9.text = getMGString(dayInformation.actualMacroValues.thiamin_MGram.toInt())
            mTextMacroDV9.text = getPercentString(DVPercentage = dayInformation.percentThiamin)
            mProgressMacro9.progress = dayInformation.percentThiamin

            mTextMacroAmount10.text = getMGString(dayInformation.actualMacroValues.riboflavin_MGram.toInt())
            mTextMacroDV10.text = getPercentString(DVPercentage = dayInformation.percentRiboflavin)
            mProgressMacro10.progress = dayInformation.percentRiboflavin

            mTextMacroAmount11.text = getMGString(dayInformation.actualMacroValues.niacin_MGram.toInt())
            mTextMacroDV11.text = getPercentString(DVPercentage = dayInformation.percentNiacin)
            mProgressMacro11.progress = dayInformation.percentNiacin

            mTextMacroAmount12.text = getMGString(dayInformation.actualMacroValues.vit_B6_MGram.toInt())
            mTextMacroDV12.text = getPercentString(DVPercentage = dayInformation.percentVit_B6)
            mProgressMacro12.progress = dayInformation.percentVit_B6

            mTextMacroAmount13.text = getMCGString(dayInformation.actualMacroValues.folate_Ugram.toInt())
            mTextMacroDV13.text = getPercentString(DVPercentage = dayInformation.percentFolate)
            mProgressMacro13.progress = dayInformation.percentFolate

            mTextMacroAmount14.text = getMCGString(dayInformation.actualMacroValues.vit_B12_Ugram.toInt())
            mTextMacroDV14.text = getPercentString(DVPercentage = dayInformation.percentVit_B12)
            mProgressMacro14.progress = dayInformation.percentVit_B12

            mTextMacroAmount15.text = getMGString(dayInformation.actualMacroValues.pantothenic_acid_MGram.toInt())
            mTextMacroDV15.text = getPercentString(DVPercentage = dayInformation.percentPantothenic)
            mProgressMacro15.progress = dayInformation.percentPantothenic

            mTextMacroAmount16.text = getMGString(dayInformation.actualMacroValues.choline_MGram.toInt())
            mTextMacroDV16.text = getPercentString(DVPercentage = dayInformation.percentCholine)
            mProgressMacro16.progress = dayInformation.percentCholine

            mTextMacroAmount17.text = getMCGString(dayInformation.actualMacroValues.alpha_Carot_UGram.toInt())
            mTextMacroDV17.text = getPercentString(DVPercentage = dayInformation.percentAlpha_Carot)
            mProgressMacro17.progress = dayInformation.percentAlpha_Carot

            mTextMacroAmount18.text = getMCGString(dayInformation.actualMacroValues.beta_Carot_UGram.toInt())
            mTextMacroDV18.text = getPercentString(DVPercentage = dayInformation.percentBeta_Carot)
            mProgressMacro18.progress = dayInformation.percentBeta_Carot

            mTextMacroAmount19.text = getMGString(dayInformation.actualMacroValues.calciumMGram.toInt())
            mTextMacroDV19.text = getPercentString(DVPercentage = dayInformation.percentCalcium)
            mProgressMacro19.progress = dayInformation.percentCalcium

            mTextMacroAmount20.text = getMGString(dayInformation.actualMacroValues.ironMGram.toInt())
            mTextMacroDV20.text = getPercentString(DVPercentage = dayInformation.percentIron)
            mProgressMacro20.progress = dayInformation.percentIron

            mTextMacroAmount21.text = getMGString(dayInformation.actualMacroValues.magnesium_MGram.toInt())
            mTextMacroDV21.text = getPercentString(DVPercentage = dayInformation.percentMagnesium)
            mProgressMacro21.progress = dayInformation.percentMagnesium

            mTextMacroAmount22.text = getMGString(dayInformation.actualMacroValues.phosphorus_MGram.toInt())
            mTextMacroDV22.text = getPercentString(DVPercentage = dayInformation.percentPhosphorus)
            mProgressMacro22.progress = dayInformation.percentPhosphorus

            mTextMacroAmount23.text = getMGString(dayInformation.actualMacroValues.zinc_MGram.toInt())
            mTextMacroDV23.text = getPercentString(DVPercentage = dayInformation.percentZinc)
            mProgressMacro23.progress = dayInformation.percentZinc

            mTextMacroAmount24.text = getMGString(dayInformation.actualMacroValues.copper_MGram.toInt())
            mTextMacroDV24.text = getPercentString(DVPercentage = dayInformation.percentCopper)
            mProgressMacro24.progress = dayInformation.percentCopper

            mTextMacroAmount25.text = getMGString(dayInformation.actualMacroValues.maganese_MGram.toInt())
            mTextMacroDV25.text = getPercentString(DVPercentage = dayInformation.percentMaganese)
            mProgressMacro25.progress = dayInformation.percentMaganese

            mTextMacroAmount26.text = getMCGString(dayInformation.actualMacroValues.selenium_UGram.toInt())
            mTextMacroDV26.text = getPercentString(DVPercentage = dayInformation.percentSelenium)
            mProgressMacro26.progress = dayInformation.percentSelenium

            // Water and ash have no daily-value percentage. Their DV text views are never written
            // here and keep whatever text they already had.
            mTextMacroAmount27.text = getGString(dayInformation.actualMacroValues.waterGram.toInt())
            // GONE also removes the bar from the layout. Nothing in this method sets it back to
            // VISIBLE.
            mProgressMacro27.visibility = View.GONE

            mTextMacroAmount28.text = getGString(dayInformation.actualMacroValues.ashGram.toInt())
            mProgressMacro28.visibility = View.GONE

            // Potassium comes after water and ash, but order does not matter. Each block writes
            // only its own views, so the blocks can be rearranged freely.
            mTextMacroAmount35.text = getMGString(dayInformation.actualMacroValues.potassium.toInt())
            mTextMacroDV35.text = getPercentString(DVPercentage = dayInformation.percentPotassium)
            mProgressMacro35.progress = dayInformation.percentPotassium
        }

    }

    companion object {
        /**
         * simpleName gives the bare class name "FragmentFoodDiaryOverview", without the package.
         */
        val LOG_TAG: String = FragmentFoodDiaryOverview::class.java.simpleName

        /**
         * This creates the fragment with no arguments Bundle. Anything it needs arrives later
         * through mFoodDayInterface.
         */
        fun newInstance() = FragmentFoodDiaryOverview()
    }
}
