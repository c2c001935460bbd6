package com.daldario.cloud.ui.views.chatelement

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.daldario.cloud.core.utils.data.DataManager
import com.daldario.cloud.ui.viewholder.carousel.CarouselViewModel

/**
 * A factory for creating [CarouselViewModel] instances.
 *
 * This factory is necessary because [CarouselViewModel] has a non-empty constructor.
 * It allows the [ViewModelProvider] to instantiate the ViewModel and pass the required
 * [DataManager] dependency.
 *
 * @property dataManager The [DataManager] instance to be injected into the ViewModel.
 */
class CarouselViewModelFactory(
    val dataManager: DataManager = DataManager.instance
) : ViewModelProvider.Factory {

    /**
     * Creates a new instance of the given `Class`.
     *
     * @param modelClass a `Class` whose instance is requested
     * @param <T> The type parameter for the ViewModel.
     * @return a newly created ViewModel
     * @throws IllegalArgumentException if the `modelClass` is not a [CarouselViewModel].
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Check if the requested ViewModel is our CarouselViewModel
        if (modelClass.isAssignableFrom(CarouselViewModel::class.java)) {
            // If so, create and return a new instance, passing the dataManager.
            return CarouselViewModel(dataManager) as T
        }
        // If it's not our ViewModel, throw an exception.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
