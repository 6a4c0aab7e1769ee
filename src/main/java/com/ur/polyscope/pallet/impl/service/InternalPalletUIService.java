package com.ur.polyscope.pallet.impl.service;

import com.ur.polyscope.visualizer.canvas.RobotCanvas3D;
import com.ur.polyscope.visualizer.geomfeature.ProgramVisualization;
import com.ur.swing.WidgetFactory;

/**
 * The host's widgets and 3D view for the pallet's screens.
 */
public interface InternalPalletUIService {

  WidgetFactory getWidgetFactory();

  RobotCanvas3D createRobotCanvas3d();

  ProgramVisualization createProgramVisualization(RobotCanvas3D robotCanvas3D);
}
