/*
 * Modal search form that edits a private copy of the caller's SearchOptions. The constructor lays
 * out the widgets and fills them from that copy. doDialog then blocks until Search, Cancel or the
 * close button disposes the dialog, and returns which one it was. Only Search writes the widget
 * state back into the copy, which the caller reads through getSearchOptions; the options passed in
 * are not changed by this class.
 */
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

//-----------------------------------------------------------------------------

public class SearchDialog extends JPanel
{
	private SearchOptions options;
	private JDialog dialog;
	private JTextField searchString;
	private JCheckBox lemmaBox;
	private JCheckBox wordFormBox;
	private JCheckBox contextBox;
	private JCheckBox relatedFormBox;
	private JCheckBox ignoreCaseBox;
	private JCheckBox entireWord;
	private JCheckBox grep;
	private JButton cancelButton;
	private JButton searchButton;
	/**
	 * Holds a JOptionPane constant: CLOSED_OPTION when the window is closed, CANCEL_OPTION for
	 * Cancel, YES_OPTION for Search.
	 */
	private int returnValue;

	//-----------------------------------------------------------------------------

	public SearchDialog(SearchOptions options)
	{
		super(new GridBagLayout());

		setBorder(BorderFactory.createEmptyBorder(16, 16, 16, 16));

		// Working on a clone means a cancelled dialog leaves the caller's options as they were.
		this.options = (SearchOptions)options.clone();

		// arrangeComponents must run first, since initialize attaches listeners to the widgets it
		// creates and fills them in.
		arrangeComponents();
		initialize();
	}

	//-----------------------------------------------------------------------------

	public void arrangeComponents()
	{
		GridBagConstraints constr = new GridBagConstraints();
		JLabel label;
		Box hbox;

		// Each grid row is a one-cell item followed by a REMAINDER item, which ends the row.
		constr.anchor = GridBagConstraints.WEST;
		constr.fill = GridBagConstraints.BOTH;

		constr.gridwidth = 1;
		label = new JLabel("Search for: ");

		add(label, constr);

		constr.gridwidth = GridBagConstraints.REMAINDER;
		searchString = new JTextField(20);

		add(searchString, constr);
		add(Box.createVerticalStrut(8), constr);

		constr.gridwidth = 1;
		label = new JLabel("Search in: ");

		add(label, constr);

		constr.gridwidth = GridBagConstraints.REMAINDER;
		lemmaBox = new JCheckBox("<Lemma>");

		add(lemmaBox, constr);

		constr.gridwidth = 1;
		// A strut added without constraints takes a one-cell slot in the label column, so each
		// further check box lines up under "<Lemma>".
		add(Box.createHorizontalStrut(1));

		constr.gridwidth = GridBagConstraints.REMAINDER;
		wordFormBox = new JCheckBox("<WordForm>");

		add(wordFormBox, constr);

		constr.gridwidth = 1;
		add(Box.createHorizontalStrut(1));

		constr.gridwidth = GridBagConstraints.REMAINDER;
		contextBox = new JCheckBox("<Context>");

		add(contextBox, constr);

		constr.gridwidth = 1;
		add(Box.createHorizontalStrut(1));

		constr.gridwidth = GridBagConstraints.REMAINDER;
		relatedFormBox = new JCheckBox("<RelatedForm>");

		add(relatedFormBox, constr);
		add(Box.createVerticalStrut(8), constr);

		hbox = Box.createHorizontalBox();
		ignoreCaseBox = new JCheckBox("Ignore case");

		hbox.add(ignoreCaseBox);
		hbox.add(Box.createHorizontalGlue());
		entireWord = new JCheckBox("Entire word");

		hbox.add(entireWord);
		hbox.add(Box.createHorizontalGlue());
		grep = new JCheckBox("Grep");

		hbox.add(grep);
		// gridwidth is still REMAINDER, so the option row and the button row each take a full row.
		add(hbox, constr);
		add(Box.createVerticalStrut(8), constr);

		hbox = Box.createHorizontalBox();
		hbox.add(Box.createHorizontalGlue());
		cancelButton = new JButton("Cancel");

		hbox.add(cancelButton);
		hbox.add(Box.createHorizontalStrut(8));
		searchButton = new JButton("Search");

		hbox.add(searchButton);
		add(hbox, constr);
	}

	//-----------------------------------------------------------------------------

	public void initialize()
	{
		searchButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{ search(); }
		});

		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{ dismiss(); }
		});

		searchString.getDocument().addDocumentListener(
			new DocumentListener()
		{
			public void insertUpdate(DocumentEvent event)
			{ enableSearchButton(); }
			public void removeUpdate(DocumentEvent event)
			{ enableSearchButton(); }
			// changedUpdate reports attribute changes only, which a plain text field does not use.
			public void changedUpdate(DocumentEvent event)
			{}
		});

		// setText on an empty document with an empty string fires no insert event, so
		// enableSearchButton is also called directly at the end.
		searchString.setText(options.searchString);
		lemmaBox.setSelected(options.searchLemma);
		wordFormBox.setSelected(options.searchWordForm);
		contextBox.setSelected(options.searchContext);
		relatedFormBox.setSelected(options.searchRelatedForm);
		ignoreCaseBox.setSelected(options.ignoreCase);
		entireWord.setSelected(options.entireWord);
		grep.setSelected(options.grep);

		enableSearchButton();

	}

	//-----------------------------------------------------------------------------

	public int doDialog()
	{
		// Set before the dialog is shown, so closing the window without pressing a button returns
		// CLOSED_OPTION.
		returnValue = JOptionPane.CLOSED_OPTION;

		// Because the dialog is modal, setVisible blocks until dismiss, search or the close button
		// disposes it, and only then is returnValue read.
		dialog = new JDialog(
			LMFEditor.getEditor(), "Search", true);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setResizable(false);
		dialog.getContentPane().add(this);
		// Enter triggers Search as long as that button is enabled.
		dialog.getRootPane().setDefaultButton(searchButton);
		dialog.pack();
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);

		return returnValue;
	}

	//-----------------------------------------------------------------------------

	public void dismiss()
	{
		returnValue = JOptionPane.CANCEL_OPTION;
		dialog.dispose();
	}

	//-----------------------------------------------------------------------------

	public void search()
	{
		// The only place the widget values are copied into options; Cancel and closing skip this.
		options.searchString = searchString.getText();
		options.searchLemma = lemmaBox.isSelected();
		options.searchWordForm = wordFormBox.isSelected();
		options.searchContext = contextBox.isSelected();
		options.searchRelatedForm = relatedFormBox.isSelected();
		options.ignoreCase = ignoreCaseBox.isSelected();
		options.entireWord = entireWord.isSelected();
		options.grep = grep.isSelected();

		returnValue = JOptionPane.YES_OPTION;
		dialog.dispose();
	}

	//-----------------------------------------------------------------------------

	public void enableSearchButton()
	{
		String txt = searchString.getText();
		// Any non-empty text enables Search, even text made only of spaces.
		searchButton.setEnabled(!txt.isEmpty());
	}

	//-----------------------------------------------------------------------------

	public SearchOptions getSearchOptions()
	{ return options; }

	//-----------------------------------------------------------------------------
}

//-----------------------------------------------------------------------------
// End of SearchDialog.java
//-----------------------------------------------------------------------------
