package com.app.learncab.Student.datamodels;

import java.io.Serializable;

/**
 * Element type of LearnPaperNewsDatasModels' series list. Nothing builds or reads one; it only has
 * to be Serializable like the model that holds the list.
 */
public class LearnSeriesArrayNewsModels implements Serializable {
}
