/*
 * Builds the main menu bar, whose File and Edit items pass each click to the shared Document given
 * to the constructor, while Help → About and File → Validate are handled here. Import and filter
 * dialogs get the enclosing frame, looked up at click time, so the bar must already sit inside a
 * JFrame by then. Validation only checks whether Model.deserialize can read the chosen file
 * without throwing, and reports the outcome in a dialog.
 */
package ru.nsu.fit.makhasoeva.diploma.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import ru.nsu.fit.makhasoeva.diploma.model.Model;
import ru.nsu.fit.makhasoeva.diploma.ui.i18n.Messages;

public class MenuBar extends JMenuBar {
	
	private static final long serialVersionUID = 7719525273889266089L;
	
	/**
	 * Receives every File and Edit action except validation and exit-independent About; the
	 * listeners reach the same object through the final constructor parameter.
	 */
	private final Document document;

	public MenuBar(final Document document) {
		this.document = document;

		JMenu menuFile = new JMenu(Messages.file);

		JMenuItem openItem = menuFile.add(Messages.open);
		openItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				document.open();
			}
		});

		JMenuItem saveItem = menuFile.add(Messages.saveAs);
		saveItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				document.save();
			}
		});
		
		menuFile.addSeparator();
		
		menuFile.add(Messages.exportModel).addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				document.exportModel();
			}
		});

		menuFile.add(Messages.importModel).addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				document.importModel(getFrame());
			}
		});			
		
		menuFile.add(Messages.validateModel).addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				validateModel();				
			}
		});

		menuFile.addSeparator();

		JMenuItem exitItem = menuFile.add(Messages.exit);
		exitItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				document.close();
			}
		});
		
		// The Help menu is created before Edit, but the bar's order comes from the add calls
		// below: File, Edit, Help.
		JMenu menuHelp = new JMenu(Messages.help);
		{
			JMenuItem aboutItem = menuHelp.add(Messages.about);
			aboutItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					showAbout();
				}
			});
		}
		
		JMenu menuEdit = new JMenu("Edit");
		{
			menuEdit.add("Edit Filters").addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					document.showEqualityFiltersDialog(getFrame());
				}
			});
		}
		
		// Only Open (Ctrl+O) and Save As (Ctrl+S) get keyboard shortcuts.
		openItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK));
		saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK));

		add(menuFile);
		add(menuEdit);
		add(menuHelp);
	}

	/**
	 * windowForComponent returns null while the bar has no window ancestor, and the cast requires
	 * the top-level window to be a JFrame.
	 */
	private JFrame getFrame() {
		return (JFrame) SwingUtilities.windowForComponent(this);
	}

	private void showAbout() {
		JOptionPane.showMessageDialog(this, Messages.aboutInfo, Messages.about,
				JOptionPane.PLAIN_MESSAGE);
	}
	
	private void validateModel() {
		final JFileChooser fileChooser = new JFileChooser();

		int chosenOption = fileChooser.showOpenDialog(this);
		// Cancelling the chooser, or a chooser error, ends here without any message.
		if(JFileChooser.APPROVE_OPTION != chosenOption) {
			return;
		}
		
		try {
			InputStream is = new FileInputStream(fileChooser.getSelectedFile());
			try {
				// The parsed model is discarded; only whether reading succeeds matters.
				Model.deserialize(is);
			} finally {
				// The stream is closed even when deserialize throws, and that exception still
				// reaches the catch below.
				is.close();
			}
			
			JOptionPane.showMessageDialog(getRootPane(), 
					Messages.modelValidationSuccessMessage,
					Messages.modelValidationDlgTitle,
					JOptionPane.INFORMATION_MESSAGE);			
		} catch(Throwable e) {
			// Catching Throwable means a file that cannot be opened, and any parse error, both
			// give the same failure dialog.
			JOptionPane.showMessageDialog(getRootPane(), 
					Messages.modelValidationFailureMessage,
					Messages.modelValidationDlgTitle,
					JOptionPane.ERROR_MESSAGE);
		}
	}
}
